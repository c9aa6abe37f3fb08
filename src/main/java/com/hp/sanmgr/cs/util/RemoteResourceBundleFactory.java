package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.AgingHashtable;
import com.hp.phluid.ResourceBundleFactoryIF;
import com.hp.sanmgr.cs.server.CoreServerComponentIF;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class caches remote resource bundles as they are downloaded.
 */
public class RemoteResourceBundleFactory implements ResourceBundleFactoryIF
{
    private static final String COMPONENT_NAME = "CoreServerComponent";
    private static final long CACHE_TIMEOUT = 10 * 60 * 1000; // cache items for 10 min.

    private CoreServerComponentIF csIF = null;

    private Map rbCache;

    private RemoteResourceBundleFactory()
    {
        // Entries age out after CACHE_TIMEOUT, so a bundle is fetched again at most every 10
        // minutes per base name and locale.
        rbCache = new AgingHashtable(CACHE_TIMEOUT);
    }

    public RemoteResourceBundleFactory(ComponentMgr mgr)
    {
        this();
        setRemoteInterface(mgr);
    }

    public void setRemoteInterface(ComponentMgr mgr)
    {
        // Fails fast at construction: later downloads dereference csIF without a null check.
        csIF = (CoreServerComponentIF) mgr.getServerInterface( COMPONENT_NAME );
        if(csIF == null)
            throw new NullPointerException("CoreServerComponentIF is null");
    }

    /**
     * First try to get the bundle from the cache and then from the local JVM.
     * If not found locally it then it goes to the core server to download it.
     *
     */ 
    public ResourceBundle getResourceBundle(String baseName)
        throws MissingResourceException
    {
        return getResourceBundle( baseName, Locale.getDefault() );
    }
    public ResourceBundle getResourceBundle(String baseName, Locale locale)
        throws MissingResourceException
    {
        // first lookup in cache
        ResourceBundle rb = lookupInCache( baseName, locale );

        // Null from the cache means missing or expired; both cases reload.
        if( rb == null )
        {
            try
            {
                // try to load the resource from this JVM
                rb = ResourceBundle.getBundle( baseName, locale );
            }
            catch(MissingResourceException mre)
            {
                // Throws MissingResourceException if the server lacks it or the call fails, so
                // nothing is cached then.
                rb = downloadBundle(baseName, locale);
            }
            // add to cache
            if( rb != null )
            {
                addToCache( rb, baseName, locale );
            }
        }
        return rb;
    }

    /**
     * Skips the local JVM: looks in the cache, then downloads the resource from the core server.
     */
    public ResourceBundle getResourceBundleFromServer(String baseName, Locale locale)
        throws MissingResourceException
    {
        // first lookup in cache
        ResourceBundle rb = lookupInCache( baseName, locale );

        if( rb == null )
        {
            rb = downloadBundle(baseName, locale);

            // add to cache
            if( rb != null )
            {
                addToCache( rb, baseName, locale );
            }
        }
        return rb;
    }

    /**
     * clear out any cache bundles.
     */
    public void clearCache()
    {
        rbCache.clear();
    }


    private RemoteResourceBundle downloadBundle(String baseName, Locale locale)
        throws MissingResourceException
    {
        try
        {
            return csIF.getRemoteResourceBundle( baseName, locale );
        }
        catch(RemoteException re)
        {
            // Unwraps a server-side MissingResourceException so callers see the same exception
            // type as a local miss.
            if(re.detail instanceof MissingResourceException)
                throw (MissingResourceException) re.detail;
            else
                throw new MissingResourceException( "Resource download failed because " + re, baseName, null );
        }
    }

    private void addToCache(ResourceBundle rb, String baseName, Locale locale)
    {
        rbCache.put( generateKey(baseName, locale), rb );
    }

    private ResourceBundle lookupInCache(String baseName, Locale locale)
    {
        return (ResourceBundle) rbCache.get( generateKey(baseName, locale) );
    }

    private Object generateKey(String baseName, Locale locale)
    {
        // Key is base name followed directly by Locale.toString(), e.g. "Msgs" and en_US give
        // "Msgsen_US".
        return baseName + locale;
    }
}

package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.cs.server.CoreServerComponentIF;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A serializable resource bundle holding a copy of the contents of another
 * bundle, so it can be handed to a remote client.
 */
public class RemoteResourceBundle extends ResourceBundle
    implements Serializable
{

    public static final String COMPONENT_NAME = "CoreServerComponent";

    /**
     * Keys and values copied from the source bundle; entries must be serializable for the bundle
     * to cross RMI.
     */
    private HashMap map = new HashMap();
    private String baseName;
    private java.util.Locale locale;




    /**
     * First try to load the bundle from the local JVM, then if not found, get
     * it from the core server.
     *
     * If the resource is not in either the local JVM nor on the server, then null is returned.
     */
    public static ResourceBundle newResourceBundle(ComponentMgr mgr, String baseName)
    {
        // Loads with the default locale.
        return newResourceBundle( mgr, baseName, Locale.getDefault() );
    }

    /**
     * First try to load the bundle from the local JVM, then if not found, get
     * it from the core server.
     */
    public static ResourceBundle newResourceBundle(ComponentMgr mgr, String baseName, Locale locale)
    {
        ResourceBundle rb = null;
            try
            {
                // try to load the resource from this JVM
                rb = ResourceBundle.getBundle( baseName, locale );
            }
            catch(MissingResourceException mre)
            {
                // not found locally so now try downloading from Core Server
                rb = newResourceBundleFromServer(mgr, baseName, locale);
            }
        return rb;
    }


    /**
     * Re-use an existing connection to download the resource bundle from the server.
     * Returns null if resource could not be found
     */
    public static ResourceBundle newResourceBundleFromServer(ComponentMgr mgr, String baseName, Locale locale)
    {
        ResourceBundle rb = null;
        // Null when the server has no such component, in which case null is returned.
        CoreServerComponentIF csIF = (CoreServerComponentIF) mgr.getServerInterface( COMPONENT_NAME );
        if( csIF != null )
        {
            try
            {
                rb = csIF.getRemoteResourceBundle( baseName, locale );
            }
            catch(RemoteException re)
            {
                // ignore exception
            }
            catch(MissingResourceException mre)
            {
                // resource not found, null is returned
            }
        }
        return rb;
    }


    public static RemoteResourceBundle newRemoteResourceBundle(String baseName)
        throws MissingResourceException
    {
        ResourceBundle rb = ResourceBundle.getBundle(baseName);
        return new RemoteResourceBundle(rb, baseName);
    }

    public static RemoteResourceBundle newRemoteResourceBundle(String baseName,
        Locale locale)     throws MissingResourceException
    {
        ResourceBundle rb = ResourceBundle.getBundle(baseName,locale);
        return new RemoteResourceBundle(rb, baseName);
    }

    public static RemoteResourceBundle newRemoteResourceBundle(String baseName,
        Locale locale, ClassLoader loader)
        throws MissingResourceException
    {
        ResourceBundle rb = ResourceBundle.getBundle(baseName,locale,loader);
        return new RemoteResourceBundle(rb, baseName);
    }

    /**
     * Snapshot of the given bundle at construction time; later changes to rb are not seen. Parent
     * chains of rb are flattened in, because getKeys() of a standard bundle includes parent keys.
     */
    public RemoteResourceBundle(ResourceBundle rb, String baseName)
    {
        Enumeration keys = rb.getKeys();
        while(keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            // Each key is resolved through rb, so the value stored is the one rb would return,
            // including inherited ones.
            map.put(key, rb.getObject(key) );
        }
        // Locale is taken from the source bundle, not from any requested locale, so it reflects
        // the fallback actually found.
        this.locale = rb.getLocale();
        this.baseName = baseName;
    }

    /**
     * Adapts the key-set iterator to the Enumeration that ResourceBundle.getKeys() must return.
     */
    private static class MyEnumeration implements Enumeration
    {
        private Iterator it;
        public MyEnumeration(Iterator it) {this.it = it;}
        public boolean hasMoreElements() {return it.hasNext(); }
        public Object nextElement() { return it.next(); }
    }

    public Enumeration getKeys()
    {
        return new MyEnumeration(map.keySet().iterator());
    }

    protected Object handleGetObject(String key)
        throws MissingResourceException
    {
        Object ob = map.get(key);
        // Null means the key is absent, since no null values are ever stored from getObject.
        if( ob == null)
        {
            throw new MissingResourceException(
                "Resource not found", baseName, key);
        }
            return ob;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String getName()
    {
        return baseName;
    }
}

/*
 * Fetches the server's service descriptor for a component manager and reads flags and an ID from
 * it. Server-side managers read it from their own framework; other managers ask through the client
 * framework's admin interface. The two mode checks store their answer in static fields on first
 * use. Later calls return that stored answer for every manager in the JVM and never read the
 * descriptor again. The unique-ID lookup reads a fresh descriptor on each call.
 */
package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.AdminIF;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.framework.ServerComponentMgr;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.util.ProfileDictionary;

import java.rmi.RemoteException;

public class ServiceDescriptorUtilities
{
    /**
     * DemoModeSet records whether InDemoMode has been loaded; both fields are shared by all
     * callers in the JVM.
     */
    private static boolean DemoModeSet = false;
    private static boolean InDemoMode = false;
    /**
     * specialLicMode records whether inSpecialLicMode has been loaded, in the same way DemoModeSet
     * does for InDemoMode.
     */
    private static boolean specialLicMode = false;
    private static boolean inSpecialLicMode = false;

    //------ Methods ---------
    //-----------------------------------------------------------------------------
    public static ServiceDescriptor getServiceDescriptor(ComponentMgr manager)
    //-----------------------------------------------------------------------------
    {
        ServiceDescriptor returnDescriptor = null;
        AdminIF af;

        // Any manager that is not a ServerComponentMgr is treated as a client, so its framework
        // must be a ClientFramework or the cast throws ClassCastException.
        if( manager instanceof ServerComponentMgr )
        {
            ServerComponentMgr scm = (ServerComponentMgr)manager;
            ServerFramework csf = (ServerFramework)scm.getFramework();
            returnDescriptor = csf.getServiceDescriptor();
        }
        else
        {
            ClientFramework cf = (ClientFramework)manager.getFramework();
            af = cf.getAdminInterface();

            try
            {
                // A remote call; on RemoteException the stack trace is logged and null is
                // returned.
                returnDescriptor = af.getServerProperties();
            }
            catch( RemoteException re )
            {
                ((JCoreFramework)cf).logStackTrace( re );
            }
        }

        return returnDescriptor;
    }

    //-----------------------------------------------------------------------------
    public static boolean inDemoMode(ComponentMgr manager)
    //-----------------------------------------------------------------------------
    {
        if( !DemoModeSet )
        {
            ServiceDescriptor sd;

            sd = getServiceDescriptor(manager);
            // The descriptor is cast to ProfileDictionary, and false is passed as the fallback
            // value for the flag.
            InDemoMode =
               ((ProfileDictionary)sd).getBooleanValue("DEMO_MODE",false);
            // The flag is marked loaded only after the read succeeds, so a call that throws leaves
            // the next call to try again.
            DemoModeSet = true;
        }

        return InDemoMode;
    }

    //-----------------------------------------------------------------------------
    public static boolean inSpecialLicMode(ComponentMgr manager)
    //-----------------------------------------------------------------------------
    {
        if( !specialLicMode )
        {
            ServiceDescriptor sd;

            sd = getServiceDescriptor(manager);
            inSpecialLicMode =
               ((ProfileDictionary)sd).getBooleanValue("SPECIAL_LIC_MODE",false);
            specialLicMode = true;
        }

        return inSpecialLicMode;
    }

    //-----------------------------------------------------------------------------
    public static String getUniqueId(ComponentMgr manager)
    //-----------------------------------------------------------------------------
    {
        ServiceDescriptor sd;

        sd = getServiceDescriptor(manager);
        // Nothing is cached here, so on the client side each call makes a fresh remote request.
        return ((ProfileDictionary)sd).getStringValue("UniqueID");
    }

}

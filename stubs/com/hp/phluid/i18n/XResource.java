// Stand-in: a small working replacement of an outside localized-text helper.
package com.hp.phluid.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static lookups of localized strings.
 */
public class XResource {

    private XResource() {
    }

    /**
     * @return the bundle's text for the key
     * @exception MissingResourceException the key is absent
     */
    public static String getString(String key, ResourceBundle bundle)
        throws MissingResourceException {
        return bundle.getString(key);
    }
}

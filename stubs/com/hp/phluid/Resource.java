// Stand-in: a small working replacement of an outside localized-text helper.
package com.hp.phluid;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized strings from one bundle, loaded on first use for the default locale.
 */
public class Resource {

    private String baseName;
    private ResourceBundle bundle;

    public Resource(String baseName) {
        this.baseName = baseName;
    }

    /**
     * @exception MissingResourceException the bundle or the key is absent
     */
    public synchronized String getString(String key) throws MissingResourceException {
        if (bundle == null)
            bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), getClassLoader());
        return bundle.getString(key);
    }

    /** The loader bundles are found with: the one that loaded this class. */
    public static ClassLoader getClassLoader() {
        ClassLoader cl = Resource.class.getClassLoader();
        return (cl != null) ? cl : ClassLoader.getSystemClassLoader();
    }
}

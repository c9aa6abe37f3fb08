// Stand-in: a small working replacement of an outside resource bundle factory.
package com.hp.phluid;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gets bundles with ResourceBundle.getBundle through one class loader.
 */
public class ResourceBundleFactory implements ResourceBundleFactoryIF {

    private ClassLoader loader;

    /** Uses the loader of this class. */
    public ResourceBundleFactory() {
        this(null);
    }

    /** @param loader the loader to find bundles with; null is the loader of this class */
    public ResourceBundleFactory(ClassLoader loader) {
        this.loader = (loader != null) ? loader : Resource.getClassLoader();
    }

    public ResourceBundle getResourceBundle(String baseName) throws MissingResourceException {
        return getResourceBundle(baseName, Locale.getDefault());
    }

    public ResourceBundle getResourceBundle(String baseName, Locale locale)
        throws MissingResourceException {
        return ResourceBundle.getBundle(baseName, locale, loader);
    }
}

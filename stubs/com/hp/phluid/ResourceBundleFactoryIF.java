// Stand-in: a small working replacement of an outside interface for getting resource bundles.
package com.hp.phluid;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Hands out resource bundles by base name.
 */
public interface ResourceBundleFactoryIF {

    /** The bundle for the default locale; MissingResourceException when there is none. */
    ResourceBundle getResourceBundle(String baseName) throws MissingResourceException;

    /** The bundle for the locale; MissingResourceException when there is none. */
    ResourceBundle getResourceBundle(String baseName, Locale locale)
        throws MissingResourceException;
}

// Stand-in: a small working replacement of the outside component framework's settings
// dictionary: named string settings, with booleans stored as "true"/"false".
package com.hp.jcore.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Named string settings. A boolean is kept as the string "true" or "false".
 */
public class ProfileDictionary implements Serializable {

    private static final long serialVersionUID = 1L;

    private Hashtable values = new Hashtable();

    /**
     * Sets a setting; a null value removes it.
     */
    public void setStringValue(String key, String value) {
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
    }

    /**
     * The setting's value, null when it is not set.
     */
    public String getStringValue(String key) {
        return (String) values.get(key);
    }

    public void setBooleanValue(String key, boolean value) {
        setStringValue(key, String.valueOf(value));
    }

    /**
     * True when the setting is "true" (any case), false when it is set to anything else, def
     * when it is not set.
     */
    public boolean getBooleanValue(String key, boolean def) {
        String s = getStringValue(key);
        return (s == null) ? def : s.trim().equalsIgnoreCase("true");
    }
}

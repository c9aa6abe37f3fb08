// Stand-in: a small working replacement of an outside decrypting stream, built on javax.crypto
// through the project's own JCE stream.
package com.hp.jcore.security;

import com.hp.sanmgr.cs.util.JCEInputStream;

import java.io.InputStream;

/**
 * Decrypts what {@link JcoreOutputStream} wrote with the same password. With another password
 * the read gives garbage or an IOException at the end of the data.
 */
public class JcoreInputStream extends JCEInputStream {

    public JcoreInputStream(InputStream in, byte[] key) {
        super(in, key);
    }
}

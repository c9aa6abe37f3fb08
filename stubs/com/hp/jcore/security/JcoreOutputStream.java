// Stand-in: a small working replacement of an outside encrypting stream, built on javax.crypto
// through the project's own JCE stream.
package com.hp.jcore.security;

import com.hp.sanmgr.cs.util.JCEOutputStream;

import java.io.OutputStream;

/**
 * Encrypts what is written, keyed from the password bytes. close writes the last block and
 * closes the wrapped stream. {@link JcoreInputStream} with the same password reads it back.
 */
public class JcoreOutputStream extends JCEOutputStream {

    public JcoreOutputStream(OutputStream out, byte[] key) {
        super(out, key);
    }
}

package com.hp.sanmgr.cs.util;

import java.io.InputStream;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Decrypts what {@link JCEOutputStream} wrote with the same password (the JCE121 back end of
 * CryptoStreams). With another password the read gives garbage or an IOException at the end of
 * the data.
 */
public class JCEInputStream extends CipherInputStream {

    public JCEInputStream(InputStream in, byte[] key) {
        // The cipher comes from the same password-derived key and IV as the writer, so one
        // password reads back what it wrote.
        super(in, JCEOutputStream.makeCipher(key, Cipher.DECRYPT_MODE));
    }
}

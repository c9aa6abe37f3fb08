package com.hp.sanmgr.cs.util;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what is written with AES/CBC/PKCS5Padding (the JCE121 back end of CryptoStreams).
 * SHA-256 of a label and the password bytes gives the AES key and the IV. close writes the last
 * block and closes the wrapped stream; {@link JCEInputStream} with the same password reads it
 * back.
 */
public class JCEOutputStream extends CipherOutputStream {

    public JCEOutputStream(OutputStream out, byte[] key) {
        super(out, makeCipher(key, Cipher.ENCRYPT_MODE));
    }

    /**
     * The AES cipher for the password, in the given Cipher mode.
     */
    static Cipher makeCipher(byte[] key, int mode) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The label goes into the digest before the password, so both stream classes must hash
            // the same label or their keys differ.
            md.update("cipher-stream".getBytes("UTF-8"));
            byte[] d = md.digest(key);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // SHA-256 gives 32 bytes: bytes 0 to 15 become the AES-128 key and bytes 16 to 31 the
            // IV.
            c.init(mode, new SecretKeySpec(d, 0, 16, "AES"), new IvParameterSpec(d, 16, 16));
            return c;
        } catch (GeneralSecurityException e) {
            // Checked failures become unchecked ones because the constructors call this from
            // inside super(...), where they cannot be caught.
            throw new IllegalStateException("no AES cipher: " + e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}

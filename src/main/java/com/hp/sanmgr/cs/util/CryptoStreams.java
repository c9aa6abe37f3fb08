package com.hp.sanmgr.cs.util;

import com.hp.jcore.security.JcoreInputStream;
import com.hp.jcore.security.JcoreOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Class to encrypt/decrypt  a string with given password
 */

public class CryptoStreams {
    public static final int JCORE = 1;
    public static final int JCE121 = 2;

    private byte[] passwordKey;
    private int implementor;

    /**
     * Constructor to create an CryptoStream object with given key
     * used for encryption and decryption.
     *
     * @param       passwordKey     the key used for encryption/decryption.
     */
    public CryptoStreams(byte[] passwordKey) {
        this.passwordKey = passwordKey;
        this.implementor = JCORE;
    }

    /**
     * Constructor to create an CryptoStream object with given key
     * used for encryption and decryption and underneath implementation.
     *
     * @param       passwordKey     the key used for encryption/decryption.
     *
     */
    public CryptoStreams(byte[] passwordKey, int implementor) {
        this.passwordKey = passwordKey;
        this.implementor = implementor;
    }


    /**
     * Create a closable stream to be subsequently used for reading plaintext
     * read from the specified input stream.
     *
     * @param       is      input stream used to read encrypted data from
     *
     * @see InputStream
     */
    public InputStream getInputStream(InputStream is) {

	// Any implementor other than JCORE or JCE121 gives null, and callers that use the stream then
	// fail.
	if (implementor == JCORE)
	    return new JcoreInputStream(is, passwordKey);
	else if (implementor == JCE121)
	    return new JCEInputStream(is, passwordKey);
	else
	    return null;
    }

    /**
     * Create a closable stream to be subsequently used for reading plaintext
     * read from specified file.
     *
     * @param       f      file used to read encrypted data from
     *
     * @see InputStream
     */
    public InputStream getInputStream(File f) {
	InputStream result = null;
	try {
	    // Returns null when the file cannot be opened or the stream cannot be built; the cause is
	    // discarded, and a file opened for a stream not built is closed.
	    FileInputStream in = new FileInputStream(f);
	    result = getInputStream(in);
	    if (result == null)
		in.close();
	} catch (FileNotFoundException fnfe) {
	} catch (Exception e) {
	}
	return result;
    }

    /**
     * Create a closable stream to be subsequently used for reading plaintext
     * read from specified file.
     *
     * @param       f      string giving filename for encrypted data
     *
     * @see InputStream
     */
    public InputStream getInputStream(String f) {
	InputStream result = null;
	try {
	    // Same null-on-failure contract as the File overload, which does the work.
	    result = getInputStream(new File(f));
	} catch (Exception e) {
	}
	return result;
    }

    /**
     * Create a closable stream to be subsequently used for writing ciphertext
     * to the specified output stream.
     *
     * @param       os      output stream that the encrypted data be written to
     *
     * @see OutputStream
     */
    public OutputStream getOutputStream(OutputStream os) {
	if (implementor == JCORE)
	    return new JcoreOutputStream(os, passwordKey);
	else if (implementor == JCE121)
	    return new JCEOutputStream(os, passwordKey);
	else
	    return null;
    }

    /**
     * Create a closable stream to be subsequently used for writing ciphertext
     * to the specified file.
     *
     * @param       f      file that the encrypted data be written to
     *
     * @see OutputStream
     */
    public OutputStream getOutputStream(File f) {
	OutputStream result = null;
	try {
	    // FileOutputStream creates or truncates the file before encryption starts.
	    FileOutputStream out = new FileOutputStream(f);
	    result = getOutputStream(out);
	    if (result == null)
		out.close();
	} catch (FileNotFoundException fnfe) {
	} catch (Exception e) {
	}
	return result;
    }

    /**
     * Create a closable stream to be subsequently used for writing ciphertext
     * to the specified file.
     *
     * @param    f      string giving filename  of encrypted data
     *
     * @see OutputStream
     */
    public OutputStream getOutputStream(String f) {
	OutputStream result = null;
	try {
	    // Same null-on-failure contract as the File overload, which does the work.
	    result = getOutputStream(new File(f));
	} catch (Exception e) {
	}
	return result;
    }

    /**
     * This API encrypts the input string and it returns null in case of any erro.
     *
     * @param       str      input string
     *
     * @return      Returns the encrypted string
     *
     */
    public String getEncryptedString (String str)
    {
        try{
	    // UTF-8 on both sides keeps non-ASCII text intact across encrypt and decrypt.
	    byte b[] = str.getBytes("UTF-8");
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    OutputStream cos = getOutputStream(bos);
	    cos.write(b);
	    // The cipher stream must be closed before toByteArray so any final block is written into
	    // bos.
	    cos.close();
	    bos.close();
	    byte[] encBytes = bos.toByteArray();
	    // Base64 makes the ciphertext safe to store as text; getDecryptedString reverses it.
	    String    encStr =  new String(Base64.encode(encBytes));
	    return(encStr);
	}catch(Exception e){
	    e.printStackTrace(); 
	    return(null);
	}
    }

    /**
     * This API decrypts the input string and it returns null in case of any erro.
     *
     * @param       str      input string
     *
     * @return      Returns the decrypted string
     *
     */
    public String getDecryptedString (String str)
    {
	try{
	    byte[] encBytes = 
		Base64.decode(str.toCharArray());
	    ByteArrayInputStream bis = 
		new ByteArrayInputStream(encBytes);
	    InputStream cis  = getInputStream(bis);
	    ByteArrayOutputStream bout= 
		new ByteArrayOutputStream();
	    int read;
	    // Reads byte by byte until end of stream, so the whole plaintext is collected before
	    // decoding.
	    while(( read=cis.read())!= -1) {
		bout.write(read);
	    }
	    cis.close();
	    bout.close();
	    byte[] decBytes = bout.toByteArray();
	    String decStr = 
		new String(decBytes, "UTF-8");
	    return(decStr);
	}catch(Exception e){
	    e.printStackTrace(); 
	    return(null);
	}
    }
}

package com.hp.sanmgr.cs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Class to encrypt/decrypt  a file with given password
 */
public class FileCryption {

   private CryptoStreams crypt_stream;

    /**
     * Constructor to create an CryptoStream object for file with given key
     * and
     * used for encryption and decryption.
     *
     * @param       passwordKey     the key used for encryption/decryption.
     */

    public FileCryption(byte[] passwordKey) {
	crypt_stream = new CryptoStreams(passwordKey);
    }

    /**
     * Constructor to create an CryptoStream object for file with given key
     * and algorithm used for encryption and decryption,JCE.
     *
     * @param       passwordKey     the key used for encryption/decryption.
     * @param       implementor     the algorithm used for crypto operation
     */
    public FileCryption ( byte[] passwordKey, int implementor) {
	crypt_stream = new CryptoStreams (passwordKey, implementor);
    }


    /**
     * This API encrypts the given file.
     *
     * @param       absPath      file to encrypt
     *
     */

   public void encryptFile (String absPath)
   {
       // The streams are also closed when a step fails.
       try (FileOutputStream fos =
	       new  FileOutputStream(absPath+".tmp");
	    OutputStream cryptOut = crypt_stream.getOutputStream(fos);
	    FileInputStream fis = new FileInputStream(absPath)) {
	   int read;

	   while((read=fis.read()) != -1) {
	       cryptOut.write(read);
	   }
	   // Closing the cipher stream writes any final block and closes fos as well.
	   cryptOut.close();
	   fis.close();
	    
	   File tmp = new File(absPath+".tmp");
	   File org = new File(absPath);
	   
	   // Keep the read-only state of the original file
	   if ( !org.canWrite()) {
	       tmp.setReadOnly();
	   }
	   // The move replaces the original in one step; if it fails, the original stays as it was.
	   Files.move(tmp.toPath(), org.toPath(), StandardCopyOption.REPLACE_EXISTING);
       }catch(IOException ioe) { 
	   ioe.printStackTrace(); 
       }
   }

    /**
     * This API encrypts the given file.
     *
     * @param       inputfile      file to encrypt
     *
     */

   public void encryptFile (File inputfile)
   {
       String absPath = inputfile.getAbsolutePath();
       encryptFile (absPath);
   }

    
    /**
     * This API decrypts the given file.
     *
     * @param       absPath      file to decrypt
     *
     */

   public void decryptFile (String absPath)
   {

       // The streams are also closed when a step fails.
       try (
	   FileInputStream fis = new FileInputStream(absPath);
	   InputStream cryptIn = crypt_stream.getInputStream(fis);

	   FileOutputStream tmpfos = 
	       new FileOutputStream(absPath+".tmp")) { 
	   int read;

	   while((read=cryptIn.read())!= -1) {
	       tmpfos.write(read);
	   }
	   cryptIn.close();
	   tmpfos.close();
	   File tmp = new File(absPath+".tmp");
	   File org = new File(absPath);

	   if (!org.canWrite()) {
	       tmp.setReadOnly();
	   }
	   // Same one-step replacement as encryptFile.
	   Files.move(tmp.toPath(), org.toPath(), StandardCopyOption.REPLACE_EXISTING);

       }catch(IOException ioe) {
	   ioe.printStackTrace();
       }
   }

    /**
     * This API decrypts the given file.
     *
     * @param       inputfile      file to decrypt
     *
     */

    public void decryptFile(File inputfile) 
    {
	String absPath = inputfile.getAbsolutePath();
	decryptFile (absPath);
    }

}

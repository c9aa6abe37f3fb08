/*
 * Tests CryptoStreams and FileCryption on both back ends, the default one and JCE121. Data written
 * through an encrypting stream reads back unchanged through a decrypting stream with the same key,
 * while another key gives other bytes, a failed read or other text. The file and path variants,
 * and FileCryption's in-place encryption, run against a TemporaryFolder directory.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptoStreamsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] KEY = "secret".getBytes();
    private static final byte[] OTHER = "guess".getBytes();

    /**
     * Reads until read returns -1, then closes the stream before handing back the bytes.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1;)
            out.write(c);
        in.close();
        return out.toByteArray();
    }

    /** Both back ends: stream and string round-trips with the same key, not with another one. */
    @Test
    public void streamsAndStringsRoundTripOnBothBackEnds() throws Exception {
        byte[] plain = "rows of data, 0123456789 abcdefghijklmnopqrstuvwxyz".getBytes("UTF-8");
        CryptoStreams[] same = {new CryptoStreams(KEY), new CryptoStreams(KEY, CryptoStreams.JCE121)};
        CryptoStreams[] other = {new CryptoStreams(OTHER), new CryptoStreams(OTHER, CryptoStreams.JCE121)};
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            OutputStream os = same[i].getOutputStream(bos);
            os.write(plain);
            // close comes before toByteArray because the JCE121 stream writes its last padded
            // block on close.
            os.close();
            byte[] cipher = bos.toByteArray();
            assertFalse(Arrays.equals(plain, cipher));
            assertArrayEquals(plain, readAll(same[i].getInputStream(new ByteArrayInputStream(cipher))));
            // A wrong key may give different bytes or an IOException during the read, and either
            // one passes.
            try {
                assertFalse(Arrays.equals(plain,
                        readAll(other[i].getInputStream(new ByteArrayInputStream(cipher)))));
            } catch (IOException wrongKey) {
            }

            String text = "Größe: 5 TB, caf\u00e9";
            String enc = same[i].getEncryptedString(text);
            // The encrypted string must not show the plain text, and the non-ASCII characters must
            // come back unchanged.
            assertFalse(enc.contains("TB"));
            assertEquals(text, same[i].getDecryptedString(enc));
            assertFalse(text.equals(other[i].getDecryptedString(enc)));
        }
    }

    /** An unknown implementor and files that cannot be opened give null streams. */
    @Test
    public void nullStreams() throws Exception {
        // 3 is not a known implementor, so both stream getters return null instead of throwing.
        CryptoStreams unknown = new CryptoStreams(KEY, 3);
        assertNull(unknown.getInputStream(new ByteArrayInputStream(new byte[0])));
        assertNull(unknown.getOutputStream(new ByteArrayOutputStream()));
        CryptoStreams cs = new CryptoStreams(KEY);
        File missing = new File(tmp.getRoot(), "no/such");
        // no/such lies under a directory that does not exist, so the file cannot be opened either
        // way and each getter returns null.
        assertNull(cs.getInputStream(missing));
        assertNull(cs.getInputStream(missing.getPath()));
        assertNull(cs.getOutputStream(missing));
        assertNull(cs.getOutputStream(missing.getPath()));
    }

    /** FileCryption encrypts a file in place and decrypts it back, by path and by File. */
    @Test
    public void fileCryptionRoundTrip() throws Exception {
        byte[] plain = "line one\nline two\n".getBytes("UTF-8");
        // Runs once for each implementor number from JCORE through JCE121.
        for (int impl = CryptoStreams.JCORE; impl <= CryptoStreams.JCE121; impl++) {
            FileCryption fc = new FileCryption(KEY, impl);
            File f = tmp.newFile();
            Files.write(f.toPath(), plain);
            fc.encryptFile(f.getPath());
            byte[] cipher = Files.readAllBytes(f.toPath());
            assertFalse(Arrays.equals(plain, cipher));
            // The file on disk is now in the stream format, readable by a CryptoStreams with the
            // same key and implementor.
            assertArrayEquals(plain, readAll(new CryptoStreams(KEY, impl).getInputStream(f)));
            fc.decryptFile(f);
            assertArrayEquals(plain, Files.readAllBytes(f.toPath()));
            fc.encryptFile(f);
            fc.decryptFile(f.getPath());
            assertArrayEquals(plain, Files.readAllBytes(f.toPath()));
            // No .tmp file is left beside the file after the in-place steps.
            assertFalse(new File(f.getPath() + ".tmp").exists());
        }
    }
}

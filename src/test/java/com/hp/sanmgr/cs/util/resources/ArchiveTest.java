/*
 * Tests Archive, a keyed store kept in one zip file. In open mode keys are added, written, read
 * and removed, and the file is rewritten on close, so a new Archive on the same file sees the
 * result. Without open, entries can be read and new ones streamed straight into the file with
 * nextKeyStream. The refused helper requires the exact exception class, not a subclass.
 */
package com.hp.sanmgr.cs.util.resources;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static HashSet set(String... s) {
        return new HashSet(Arrays.asList(s));
    }

    /**
     * Only the first line is read, and the reader is always closed.
     */
    private static String read(Archive a, String key) throws Exception {
        BufferedReader r = new BufferedReader(a.getReader(key));
        try {
            return r.readLine();
        } finally {
            r.close();
        }
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which is not an Exception, so it escapes the catch; equal
     * classes rule out subclasses.
     */
    private static void refused(Class type, Call c) throws Exception {
        try {
            c.run();
            fail("expected " + type.getName());
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }

    /** Entries put while open are written to the zip on close and read back by a new Archive. */
    @Test
    public void putGetRemoveAndReadBack() throws Exception {
        File f = new File(tmp.getRoot(), "store.zip");
        final Archive a = new Archive(f);
        // An Archive on a file that does not exist yet has no keys, and add needs open first.
        assertTrue(a.keys().isEmpty());
        refused(Archive.ArchiveNotOpen.class, () -> a.add("x"));
        a.open();
        assertTrue(a.add("one"));
        // add returns false for a key that already exists.
        assertFalse(a.add("one"));
        Writer w = a.getWriter("one");
        // The é checks that the writer and reader keep non-ASCII text through the archive.
        w.write("caf\u00e9 first\n");
        w.close();
        a.add("two");
        OutputStream os = a.getOutputStream("two");
        os.write("second\n".getBytes());
        os.close();
        a.add("gone");
        a.remove("gone");
        assertEquals("caf\u00e9 first", read(a, "one"));
        assertEquals(set("one", "two"), a.keys());
        refused(Archive.NoSuchArchiveEntry.class, () -> a.remove("gone"));
        refused(Archive.NoSuchArchiveEntry.class, () -> a.getOutputStream("gone"));
        // getFile is refused while the archive is open.
        refused(Archive.ArchiveNotOpen.class, () -> a.getFile());
        a.close();
        // After close only store.zip is left in the folder, so nothing used while open stays
        // behind.
        assertEquals(Arrays.asList("store.zip"), Arrays.asList(tmp.getRoot().list()));
        // Reading still works after close.
        assertEquals("second", read(a, "two"));
        refused(Archive.NoSuchArchiveEntry.class, () -> a.getInputStream("gone"));
        refused(Archive.ArchiveNotOpen.class, () -> a.remove("one"));
        refused(Archive.ArchiveNotOpen.class, () -> a.getWriter("one"));

        Archive b = new Archive(f);
        assertEquals(set("one", "two"), b.keys());
        assertTrue(b.contains("two"));
        assertEquals("caf\u00e9 first", read(b, "one"));
        b.open();
        assertEquals("second", read(b, "two"));
        b.remove("two");
        b.add("three");
        b.close();
        assertEquals(set("one", "three"), new Archive(f).keys());
        assertEquals("caf\u00e9 first", read(new Archive(f), "one"));
        // removing every key empties the file
        b.open();
        b.remove("one");
        b.remove("three");
        b.close();
        assertTrue(new Archive(f).keys().isEmpty());
    }

    /** Closed mode: entries streamed one after another straight into the file. */
    @Test
    public void keyStreams() throws Exception {
        File f = new File(tmp.getRoot(), "s.zip");
        final Archive a = new Archive(f);
        // closeKeyStream with no stream started is an illegal state.
        refused(Archive.ArchiveIllegalState.class, () -> a.closeKeyStream());
        // Each nextKeyStream starts a new entry; a key already streamed is refused.
        a.nextKeyStream("x").write("ex\n".getBytes());
        a.nextKeyStream("y").write("why\n".getBytes());
        refused(IllegalArgumentException.class, () -> a.nextKeyStream("x"));
        a.closeKeyStream();
        assertEquals(set("x", "y"), new Archive(f).keys());
        assertEquals("why", read(a, "y"));
        a.open();
        assertEquals("ex", read(a, "x"));
        // Once open, streaming is refused, and so is closeKeyStream.
        refused(IllegalArgumentException.class, () -> a.nextKeyStream("z"));
        refused(Archive.ArchiveIllegalState.class, () -> a.closeKeyStream());
    }

    /** move closes, moves the file and reopens; delete removes the file. */
    @Test
    public void moveAndDelete() throws Exception {
        File f = new File(tmp.getRoot(), "m.zip");
        File to = new File(tmp.newFolder("moved"), "n.zip");
        Archive a = new Archive(f);
        a.open();
        a.add("k");
        a.getWriter("k").append("kept\n").close();
        // move must close the file, move it and reopen it at the new path, leaving nothing at the
        // old one.
        a.move(to);
        assertTrue(a.isOpen());
        assertFalse(f.exists());
        assertEquals("kept", read(a, "k"));
        a.close();
        // getFile gives the absolute path of the new location.
        assertEquals(to.getAbsoluteFile(), a.getFile());
        assertEquals(set("k"), new Archive(to).keys());
        a.delete();
        assertFalse(to.exists());
        assertFalse(a.isOpen());
    }
}

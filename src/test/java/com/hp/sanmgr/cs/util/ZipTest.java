/*
 * Tests Zip adding files, whole directories and list files to an archive, both as a library and as
 * a program. Before each test, files builds dir/a.txt, dir/sub/b.txt, an empty c.txt outside dir,
 * and list.txt naming c.txt and dir. Archives are checked through entryNames, which reads the
 * content of dir/a.txt and collects entry names, compared against names: canonical paths with '/'
 * separators and the first character removed.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt before each test in that test's own temporary folder.
     */
    private File dir, a, b, c, list;

    @Before
    public void files() throws IOException {
        dir = tmp.newFolder("dir");
        new File(dir, "sub").mkdir();
        a = write(new File(dir, "a.txt"), "alpha alpha alpha");
        b = write(new File(dir, "sub/b.txt"), "beta");
        c = write(tmp.newFile("c.txt"), "");
        // The spaces around the first path test that list lines are trimmed, and the list mixes a
        // file with a directory.
        list = write(tmp.newFile("list.txt"), "  " + c + "  \n" + dir + "\n");
    }

    private static File write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes("UTF-8"));
        return f;
    }

    /** Entry name of a file: its canonical path without the leading '/'. */
    private static String name(File f) throws IOException {
        // For example, /tmp/x/dir/a.txt becomes the entry name tmp/x/dir/a.txt.
        return f.getCanonicalPath().replace(File.separatorChar, '/').substring(1);
    }

    private static TreeSet names(File... fs) throws IOException {
        TreeSet s = new TreeSet();
        for (int i = 0; i < fs.length; i++)
            s.add(name(fs[i]));
        return s;
    }

    /** The entry names of a zip; checks the content of dir/a.txt on the way. */
    private static TreeSet entryNames(File zip) throws IOException {
        ZipFile z = new ZipFile(zip);
        try {
            // a.txt is looked up beside the zip, so every archive checked here must sit in the
            // temporary root next to dir.
            assertEquals("alpha alpha alpha", new String(z.getInputStream(z.getEntry(name(
                    new File(zip.getParentFile(), "dir/a.txt")))).readAllBytes(), "UTF-8"));
            TreeSet s = new TreeSet();
            for (Enumeration e = z.entries(); e.hasMoreElements();)
                s.add(e.nextElement().toString());
            return s;
        } finally {
            z.close();
        }
    }

    /** As a library, single files, a directory (recursive) and a list file. */
    @Test
    public void zipsFilesDirectoriesAndLists() throws Exception {
        // The path has no extension, and one.zip is expected; two.ZIP shows that an existing
        // ".ZIP" is kept whatever its case.
        Zip z = new Zip(new File(tmp.getRoot(), "one").getPath());
        // The directory is walked recursively: entries for a.txt and b.txt, with none for sub.
        z.processFiles(new String[] {c.getPath(), dir.getPath()});
        z.close();
        assertEquals(names(a, b, c), entryNames(new File(tmp.getRoot(), "one.zip")));

        z = new Zip();
        z.setOutputFile(new File(tmp.getRoot(), "two.ZIP").getPath());
        z.processList(list.getPath());
        z.close();
        assertEquals(names(a, b, c), entryNames(new File(tmp.getRoot(), "two.ZIP")));

        // a closed or never assigned output and an unreadable list file are refused
        try {
            // close ended the output, so further input is refused with IOException.
            z.processFile(a.getPath());
            fail();
        } catch (IOException expected) {
        }
        try {
            // A Zip with no output file assigned refuses input.
            new Zip().processFiles(new String[] {a.getPath()});
            fail();
        } catch (IOException expected) {
        }
        z.setOutputFile(new File(tmp.getRoot(), "three.zip").getPath());
        try {
            z.processList(new File(tmp.getRoot(), "nolist").getPath());
            fail();
        } catch (IOException expected) {
        }
    }

    /** Assigning another output file finishes the archive assigned before. */
    @Test
    public void reassignedOutputFinishesTheFirstArchive() throws Exception {
        Zip z = new Zip(new File(tmp.getRoot(), "first.zip").getPath());
        z.processFile(dir.getPath());
        // Assigning second.zip must finish first.zip so it can be read while z is still open.
        z.setOutputFile(new File(tmp.getRoot(), "second.zip").getPath());
        assertEquals(names(a, b), entryNames(new File(tmp.getRoot(), "first.zip")));
        z.close();
    }

    /** The program zips a directory and files, or the files of a list; errors are printed. */
    @Test
    public void program() throws Exception {
        String zip = Zip.class.getName();
        File out = new File(tmp.getRoot(), "p.zip");
        String printed = Programs.run(zip, out.getPath(), dir.getPath(), c.getPath(),
                new File(tmp.getRoot(), "missing.txt").getPath());
        // A missing input is reported and skipped, and the exit code stays 0.
        assertTrue(printed, printed.contains("Zip: *** java.io.IOException: missing.txt does not exist"));
        // 21 bytes in = 17 from a.txt + 4 from b.txt + 0 from c.txt.
        assertTrue(printed, printed.contains("Zip: Bytes in 21 / Bytes out"));
        assertEquals(0, Programs.exitCode);
        assertEquals(names(a, b, c), entryNames(out));

        File out2 = new File(tmp.getRoot(), "l.zip");
        printed = Programs.run(zip, out2.getPath(), "-l", list.getPath());
        assertEquals(names(a, b, c), entryNames(out2));

        // -l without a list file prints usage and exits with 1.
        printed = Programs.run(zip, out2.getPath(), "-l");
        assertTrue(printed, printed.startsWith("Usage: java Zip zipfile srcfile"));
        assertEquals(1, Programs.exitCode);
    }
}

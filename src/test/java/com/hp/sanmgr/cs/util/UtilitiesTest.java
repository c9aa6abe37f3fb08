/*
 * Each test makes its files in a fresh TemporaryFolder and reads them back with read, which drops
 * carriage returns so expected text uses "\n" alone. heldOpen checks through /proc/self/fd that
 * Metrics.flush releases its file; on systems without /proc it always passes. ReusablePool is a
 * process-wide instance, so its test cleans the Buffer and String pools around its use. The
 * program tests run mains without arguments and compare their whole output.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File filters, metrics, profiler, object pool and contact fields, and two small programs. */
public class UtilitiesTest {

    /**
     * JUnit creates an empty folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A pooled type for ReusablePool, made through its public no-argument constructor. */
    public static class Buffer implements Reusable {
    }

    private static String read(File f) throws Exception {
        // Uses the platform default charset, and dropping "\r" lets expected text use "\n" on any
        // OS.
        return new String(Files.readAllBytes(f.toPath())).replace("\r", "");
    }

    /** Whether this process holds the file open; false where there is no /proc/self/fd. */
    private static boolean heldOpen(File f) throws Exception {
        // listFiles gives null when the directory is missing, which the loop guard turns into
        // false; the entries are links, so canonical paths compare their targets.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++)
            if (fds[i].getCanonicalFile().equals(f.getCanonicalFile()))
                return true;
        return false;
    }

    private static List sortedNames(File dir, FilenameFilter filter) {
        // The order of list is unspecified, so sorting makes the comparison stable.
        String[] names = dir.list(filter);
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void filtersPickFilesByExtension() throws Exception {
        File dir = tmp.newFolder();
        String[] names = {"a.txt", "b.TXT", "c.gz", "d.tgz", "e.txt.bak"};
        for (int i = 0; i < names.length; i++) {
            new File(dir, names[i]).createNewFile();
        }
        // The match is case-sensitive and on the last extension only, so b.TXT and e.txt.bak are
        // left out.
        assertEquals(Arrays.asList("a.txt"), sortedNames(dir, new ExtensionFilter("txt")));
        FilenameFilter gz = FilenameFilterFactory.getFilenameFilter(".gz");
        // The leading dot is optional and filters are cached per extension: ".gz" and "gz" give
        // the same instance, and d.tgz is not matched.
        assertSame(gz, FilenameFilterFactory.getFilenameFilter("gz"));
        assertTrue(FilenameFilterFactory.listFilters().contains(gz));
        assertEquals(Arrays.asList("c.gz"), sortedNames(dir, gz));
    }

    @Test(expected = IllegalArgumentException.class)
    public void filenameFilterFactoryRefusesAnEmptyExtensionMadeAtRunTime() {
        // new String("") is a distinct object, so the refusal cannot rest on identity with the
        // literal.
        FilenameFilterFactory.getFilenameFilter(new String(""));
    }

    @Test
    public void metricsFlushCountersWaterMarksAndTimersToAFile() throws Exception {
        File f = tmp.newFile();
        Metrics m = new Metrics(f.getPath());
        // Counters add (2 + 3 = 5), loWater keeps the smallest value seen (40), and hiWater keeps
        // the largest (for temp, -5 beats -9).
        m.addToCounter("hits", 2);
        m.addToCounter("hits", 3);
        m.loWater("free", 70);
        m.loWater("free", 40);
        m.loWater("free", 90);
        m.hiWater("queue", 1234567);
        m.hiWater("queue", 12);
        m.hiWater("temp", -9);
        m.hiWater("temp", -5);
        // One timing completes, and a second one is left running; the report counts only the
        // finished one and flags the other as still running.
        m.stopTimer("io", m.startTimer("io"));
        m.startTimer("io");
        m.flush();
        assertFalse(heldOpen(f));
        String out = read(f);
        // Names are sorted and right-aligned to the longest, "queue", and large values get
        // thousands separators.
        assertTrue(out, out.startsWith("===[ Metrics ]===\n"
            + " free: 40\n hits: 5\nqueue: 1,234,567\n temp: -5\n\n===[ Timers ]===\n"));
        assertTrue(out, out.matches("(?s).*\nio: \\d+ ms, count=1, hi=\\d+ms, lo=\\d+ms, avg=\\d+ms,"
            + " \\*\\*\\* 1 still running\n"));
    }

    @Test
    public void metricsTimerKeepsAZeroMillisecondLow() throws Exception {
        // A Metrics with no file does not time anything: startTimer returns -1.
        assertEquals(-1, new Metrics().startTimer("off"));
        File f = tmp.newFile();
        Metrics m = new Metrics(f.getPath());
        // The first timing is close to 0 ms and the second at least 30 ms, so lo < hi shows that a
        // 0 ms low is kept rather than treated as unset.
        m.stopTimer("t", m.startTimer("t"));
        int id = m.startTimer("t");
        Thread.sleep(30);
        m.stopTimer("t", id);
        m.flush();
        Matcher mm = Pattern.compile("count=2, hi=(\\d+)ms, lo=(\\d+)ms").matcher(read(f));
        assertTrue(mm.find());
        assertTrue(mm.group(), Long.parseLong(mm.group(2)) < Long.parseLong(mm.group(1)));
    }

    @Test
    public void profilerCountsMarksPerStackAndDumpsThem() throws Exception {
        File f = tmp.newFile();
        Profiler p = new Profiler(f);
        for (int i = 0; i < 3; i++) {
            p.mark("loop");
        }
        p.mark("once");
        p.dumpResults();
        String out = read(f);
        assertTrue(out, out.startsWith("Count ") && out.contains("Count 3\nloop\n")
            && out.contains("Count 1\nonce\n"));

        StringWriter sw = new StringWriter();
        // With these arguments a report is expected to print by itself once the unnamed mark
        // reaches 2, and a third mark must not print a "Count 3" report.
        Profiler auto = new Profiler(true, 2, new PrintWriter(sw));
        for (int i = 0; i < 3; i++) {
            auto.mark();
        }
        assertTrue(sw.toString().startsWith("Count 2\nUnnamed\n".replace("\n", System.lineSeparator())));
        assertFalse(sw.toString().contains("Count 3"));
    }

    @Test
    public void reusablePoolHandsBackReleasedObjectsUpToTheMaximum() throws Exception {
        ReusablePool pool = ReusablePool.getInstance();
        // The pool is shared across the process, so cleaning first resets this type's objects and
        // maximum.
        pool.cleanPool(Buffer.class);
        // Maximum 1: of the two objects released below, only the first is kept.
        pool.setMaxPoolSize(Buffer.class, 1);
        Reusable a = pool.acquireReusable(Buffer.class);
        // By name or by class, each call creates a new object while the pool is empty.
        Reusable b = pool.acquireReusable(Buffer.class.getName());
        assertTrue(a instanceof Buffer && b instanceof Buffer && a != b);
        pool.releaseReusable(a);
        pool.releaseReusable(b);
        assertEquals(1, pool.getPoolSize(Buffer.class.getName()));
        assertSame(a, pool.acquireReusable(Buffer.class));
        assertEquals(1, pool.getMaxPoolSize(Buffer.class));
        pool.cleanPool(Buffer.class);
        // After cleanPool no maximum is set, which reads as -1.
        assertEquals(-1, pool.getMaxPoolSize(Buffer.class));
        try {
            // String does not implement Reusable, so creation fails, and the catch cleans any
            // String pool entry left behind.
            pool.acquireReusable(String.class);
            fail();
        } catch (ReusableObjectCreationException e) {
            pool.cleanPool(String.class);
        }
    }

    @Test
    public void contactTokenParsesIntoFieldsAndFormatsBack() {
        String token = "Pat:111:222:333:pat@example.org";
        // Five colon-separated fields in order: name, work, home, pager, email.
        ContactOwnerInfo c = new ContactOwnerInfo(token);
        assertEquals(Arrays.asList("Pat", "111", "222", "333", "pat@example.org"), Arrays.asList(
            c.getName(), c.getPhoneWork(), c.getPhoneHome(), c.getPhonePager(), c.getEmailAddress()));
        assertEquals(token, c.getTokenString());
        // Empty fields keep their places; a sixth field is dropped.
        ContactOwnerInfo gaps = new ContactOwnerInfo("Lee::222:::extra");
        assertEquals("", gaps.getPhoneWork());
        assertEquals("222", gaps.getPhoneHome());
        // Empty trailing fields still keep their colons, so five fields are written back.
        assertEquals("Lee::222::", gaps.getTokenString());
        // A new token replaces every field.
        c.setTokenString("New Name::::new@ops.example");
        assertEquals("New Name::::new@ops.example", c.getTokenString());
    }

    @Test
    public void sortTableProgramPrintsItsRowsSorted() throws Exception {
        String out = Programs.run("com.hp.sanmgr.cs.util.SortTable").replace("\r", "");
        assertEquals(out, 0, Programs.exitCode);
        assertEquals("Row 0: \n1234\nabcd\nRow 1: \n4567\nfghi\nColumn: \n1234\n4567\n", out);
    }

    @Test
    public void contactProgramPrintsTheSampleSplitIntoFields() throws Exception {
        String out = Programs.run("com.hp.sanmgr.cs.util.ContactOwnerInfo").replace("\r", "");
        assertEquals(out, 0, Programs.exitCode);
        assertEquals("Owner Info: Name:Pat Sample Work:111-111-1111 Home:222-222-2222"
            + " Pager:333-333-3333 Email:owner@contact.example\n", out);
    }
}

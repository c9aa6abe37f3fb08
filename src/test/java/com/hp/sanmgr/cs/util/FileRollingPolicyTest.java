/*
 * Checks the singleton FileRollingPolicy in two ways. First, each of four data kinds writes a
 * fixed temp file under its own folder, and renaming that file turns it into the next numbered
 * file, with the oldest number deleted once the counter wraps. Second, the PPU device list is
 * parsed into a static list and reported against StorageDevices stored in the model. The second
 * test clears that list and parses it again before each report, so each report sees only the lines
 * just written. Both tests create files at fixed relative paths, fail if those files already
 * exist, and delete them afterwards.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import com.hp.jcore.util.RemoteOutputStreamIF;
import com.hp.sanmgr.model.StorageDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The class works on fixed paths relative to the working directory (the repository root under
 * the build): ./webroot/3rdPartyDataFiles/ and config/PPUDevices.txt. The test creates them and
 * removes them again in finally blocks.
 */
public class FileRollingPolicyTest {

    /**
     * Deletes children before the folder itself, because File.delete only removes empty
     * directories; listFiles gives null for a plain or missing file, so the loop is skipped and
     * only the delete runs.
     */
    private static void deleteTree(File f) {
        File[] in = f.listFiles();
        for (int i = 0; in != null && i < in.length; i++)
            deleteTree(in[i]);
        f.delete();
    }

    /**
     * Indexed by the id passed to retrieveFixedTempFile, so the order must match ids 0 to 3; the
     * path assertion below builds each expected name from this array.
     */
    private static String[] kinds = {"LunSize", "CapacityUsage", "UserUsage", "DirectoryUsage"};

    /** Each kind's temp file becomes the next numbered file; ten numbers, one kept free. */
    @Test
    public void rotatesNumberedFiles() throws Exception {
        File webroot = new File("webroot");
        // The folder must be absent at the start, so the finally block removes only what this test
        // made and the directory listings hold only the rolled files.
        assertFalse("leftover " + webroot.getAbsolutePath(), webroot.exists());
        try {
            FileRollingPolicy frp = FileRollingPolicy.getInstance();
            for (int id = 0; id < 4; id++) {
                File t = frp.retrieveFixedTempFile(id);
                assertEquals(new File("./webroot/3rdPartyDataFiles/" + kinds[id] + "/" + kinds[id] + ".tmp"), t);
                Files.write(t.toPath(), "x".getBytes());
                assertTrue(frp.renameToFinal(id));
                // After the first rename the temp file is gone and numbering starts at 0, so the
                // folder holds exactly one file.
                assertEquals(Arrays.asList(kinds[id] + "0.txt"), Arrays.asList(t.getParentFile().list()));
            }
            File dir = new File("webroot/3rdPartyDataFiles/LunSize");
            // Eleven more rolls after the "x" file make twelve in all, enough to wrap past number
            // 9 twice.
            for (int i = 1; i < 12; i++) {
                Files.write(frp.retrieveFixedTempFile(FileRollingPolicy.LUN_ID).toPath(), ("" + i).getBytes());
                assertTrue(frp.renameToFinal(FileRollingPolicy.LUN_ID));
            }
            // File.list gives no particular order, hence the copy and sort before comparing.
            List names = new ArrayList(Arrays.asList(dir.list()));
            java.util.Collections.sort(names);
            // 0..8, then 9 (deleting 0), 0 (deleting 1), 1 (deleting 2)
            assertEquals(Arrays.asList("LunSize0.txt", "LunSize1.txt", "LunSize3.txt", "LunSize4.txt",
                    "LunSize5.txt", "LunSize6.txt", "LunSize7.txt", "LunSize8.txt", "LunSize9.txt"), names);
            // The 11th write landed in number 1 and the 10th in number 0, so a wrapped number gets
            // a fresh file rather than the old content.
            assertEquals("11", new String(Files.readAllBytes(new File(dir, "LunSize1.txt").toPath())));
            assertEquals("10", new String(Files.readAllBytes(new File(dir, "LunSize0.txt").toPath())));
            assertEquals("9", new String(Files.readAllBytes(new File(dir, "LunSize9.txt").toPath())));

            // An id outside 0 to 3 gives no temp file and a false rename.
            assertNull(frp.retrieveFixedTempFile(7));
            assertFalse(frp.renameToFinal(7));
            // no temp file written: nothing to rename
            assertFalse(frp.renameToFinal(FileRollingPolicy.USER_ID));
        } finally {
            deleteTree(webroot);
        }
    }

    /** Reads the PPU file the test writes, then reports it against the stored StorageDevices. */
    private static List report(String ppu) throws Exception {
        // The PPU file path is fixed, so an existing file would be overwritten and then deleted;
        // the assertion stops that.
        File file = new File(FileRollingPolicy.PPU_FILE_NAME);
        assertFalse(file.exists());
        try {
            Files.write(file.toPath(), ppu.getBytes("UTF-8"));
            // The instance is created before the clear, so whatever it loaded is dropped and only
            // this test's file is parsed.
            FileRollingPolicy.getInstance();
            // the list is read once per process; read it again from this test's file
            FileRollingPolicy.ppu_device_list.clear();
            FileRollingPolicy.setupPPUList();
        } finally {
            // The file is removed as soon as it is parsed; the report below works from the
            // in-memory list.
            file.delete();
        }
        final List lines = new ArrayList();
        // Collects every reported line in order, so the test can compare the whole report.
        RemoteOutputStreamIF out = new RemoteOutputStreamIF() {
            public void println(String line) {
                lines.add(line);
            }
        };
        // The output stream is passed as the first element of the argument array; the second
        // argument is left null.
        FileRollingPolicy.testPPUConfiguration(new Object[] {out}, null);
        return lines;
    }

    /** Configured devices found and not found, ill-formatted lines, and the summary cases. */
    @Test
    public void testPPUConfiguration() throws Exception {
        // The PPU lines are matched against these serial and product pairs.
        new StorageDevice("array1", "U1", "FRP-S1", "P-A", null).store();
        new StorageDevice("array2", "U2", "FRP-S2", "P-B", null).store();

        // Trace: the "//" line and the blank line are skipped, the padded FRP-S1|P-A is trimmed
        // and matches, FRP-S2|P-X has the wrong product and is reported with a hint, and FRP-S3
        // has no '|' so it is ill formatted.
        List lines = report("// serial|product\n  FRP-S1|P-A  \n\nFRP-S2|P-X\nFRP-S3\n");
        String end = "--------------------------";
        assertTrue(lines.get(0).toString(), lines.get(0).toString()
                .startsWith("-->The values FRP-S2,P-X do not correspond to any device discovered"));
        assertEquals(Arrays.asList("   Make sure the values were entered properly in the PPU file",
                "-->Ill formatted entry: FRP-S3", end,
                "All other devices listed in the PPU file are valid StorageDevices that have been discovered."),
                lines.subList(1, lines.size()));
        // When every entry matches, the report is only the separator and the all-valid summary,
        // whatever the order of the lines.
        assertEquals(Arrays.asList(end,
                "All devices listed in the PPU file are valid StorageDevices and have been discovered."),
                report("FRP-S2|P-B\nFRP-S1|P-A\n"));
        // Four lines: the not-found message and its hint, the separator, and the none-valid
        // summary.
        lines = report("FRP-S9|P-A\n");
        assertEquals(4, lines.size());
        assertEquals("None of the listed PPU devices are valid StorageDevices that have been discovered.",
                lines.get(3));
        // A file with only a comment line counts as listing no devices.
        assertEquals(Arrays.asList(end, "There are no devices listed in the PPU file."), report("// none\n"));
    }
}

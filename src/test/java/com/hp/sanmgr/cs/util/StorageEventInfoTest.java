/*
 * Checks a storage event catalogue read from a PropertyDB: severity names and numbers, categories,
 * event types with numeric ids and localized texts, merging two catalogues, loading the
 * configuration found from the working directory, and running the class as a program. The db
 * helper turns compact rows into PropertyDB sections, so every test shares one key layout. Entries
 * whose bundle, category text or VALUE cannot be resolved are expected to be dropped from the
 * catalogue, not to make construction fail.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import com.hp.jcore.util.PropertyDB;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageEventInfoTest {

    /**
     * Package prefix put in front of every bundle name, so rows given to db name only the short
     * bundle.
     */
    static final String RES = "com.hp.sanmgr.cs.util.resource.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A catalogue with the given categories, each {name, bundle, source types, type, VALUE, ...}. */
    static PropertyDB db(String[][] cats) {
        PropertyDB db = new PropertyDB("events");
        // The null section holds the default bundle, which getDefaultResourceBundle is expected to
        // return.
        db.setString(null, "RESOURCE", RES + "StorageEventInfo");
        for (int i = 0; i < cats.length; i++) {
            String[] c = cats[i];
            // A null bundle in a row stores a null RESOURCE; the "Pump" row uses this for a
            // category with no bundle.
            db.setString(c[0], "RESOURCE", c[1] == null ? null : RES + c[1]);
            db.setString(c[0], "SOURCETYPE", c[2]);
            db.setString(c[0], "HANDLER_CLASS", c[0] + "Handler");
            // Event pairs start at index 3 and step by two, so {"Disk", b, s, "DiskFailed",
            // "0x1001"} gives section "Disk.DiskFailed" with VALUE "0x1001"; rows need an even
            // count of items after the third.
            for (int j = 3; j < c.length; j += 2)
                db.setString(c[0] + "." + c[j], "VALUE", c[j + 1]);
        }
        return db;
    }

    @Test
    public void catalogueFromPropertyDB() {
        StorageEventInfo info = new StorageEventInfo(db(new String[][] {
            {"Disk", "DiskEvents", "Array, ,Shelf", "DiskFailed", "0x1001", "DiskRecovered", "1002"}}));
        assertEquals("[Information, Warning, Minor, Major, Critical]",
                     Arrays.toString(info.getSeverities()));
        assertEquals("[Information, Warning, Minor, Major, Critical]",
                     Arrays.toString(info.getLocalizedSeverities()));
        assertEquals("Minor", info.getSeverity(3));
        assertEquals("Critical", info.getLocalizedSeverity(5));
        assertEquals(4, info.getSeverityValue("Major"));
        assertEquals("Warning", info.getSeverity("Warning"));
        assertEquals("Warning", info.getLocalizedSeverity("Warning"));
        assertEquals(RES + "StorageEventInfo", info.getDefaultResourceBundle().getBaseBundleName());

        assertEquals("[Disk]", Arrays.toString(info.getCategories()));
        assertEquals("[Disk]", Arrays.toString(info.getLocalizedCategories()));
        assertEquals("Disk", info.getLocalizedCategory("Disk"));
        assertEquals("Disk", info.getCategory("Disk"));
        assertEquals("DiskHandler", info.getHandlerName("Disk"));
        // db sets no parser, so an empty string, not null, is expected.
        assertEquals("", info.getParserName("Disk"));
        assertEquals("[Array, Shelf]", Arrays.toString(info.getSourceTypes("Disk")));
        assertEquals("[DiskFailed, DiskRecovered]", Arrays.toString(info.getEventTypes("Disk")));
        assertEquals("[Disk failed, Disk recovered]",
                     Arrays.toString(info.getLocalizedEventTypes("Disk")));
        // VALUE is hex, with or without 0x
        assertEquals(0x1001, info.getEventID("DiskFailed"));
        assertEquals(0x1002, info.getEventID("Disk", "DiskRecovered"));
        // The reverse of getEventID: the category plus the numeric id gives back the key.
        assertEquals("DiskRecovered", info.getEventType("Disk", 0x1002L));
        assertEquals("Disk recovered", info.getLocalizedEventType("Disk", 0x1002L));
        assertEquals("Disk failed", info.getLocalizedEventType("DiskFailed"));
        // getEventType also accepts the localized text and maps it back to the key.
        assertEquals("DiskFailed", info.getEventType("Disk failed"));
        assertEquals("Disk", info.getCategoryOfEventType("DiskFailed"));
        assertEquals("A disk of the array has failed.",
                     info.getResourceBundle("Disk").getString("DiskFailedMsg"));

        StorageEventInfo power = new StorageEventInfo(db(new String[][] {
            {"Power", "PowerEvents", "Array,Rack", "PowerLost", "0x2001"}}));
        // After the merge the source types from both catalogues appear once each, sorted: "Array"
        // from both gives a single entry.
        info.merge(power);
        assertEquals("[Disk, Power]", Arrays.toString(info.getCategories()));
        assertEquals("[DiskFailed, DiskRecovered, PowerLost]", Arrays.toString(info.getAllEventTypes()));
        assertEquals("[Disk failed, Disk recovered, Power lost]",
                     Arrays.toString(info.getAllLocalizedEventTypes()));
        assertEquals("[Array, Rack, Shelf]", Arrays.toString(info.getAllSourceTypes()));
        assertEquals("PowerLost", info.getEventType("Power", 0x2001L));
    }

    @Test
    public void entriesThatCannotBeLocalizedOrReadAreLeftOut() {
        StorageEventInfo info = new StorageEventInfo(db(new String[][] {
            {"Disk", "DiskEvents", null, "DiskFailed", "0x10", "DiskRecovered", "0xZZ", "NoText", "0x11"},
            {"Tape", "DiskEvents", null, "DiskFailed", "0x20"},   // bundle lacks "Tape"
            {"Fan", "NoSuchBundle", null},
            {"Pump", null, null}}));
        assertEquals("[Disk]", Arrays.toString(info.getCategories()));
        assertEquals("[DiskFailed]", Arrays.toString(info.getAllEventTypes()));
        assertEquals(0x10, info.getEventID("DiskFailed"));
        assertEquals(-1, info.getEventID("DiskRecovered"));
        assertNull(info.getEventType("Disk", 0x11L));
        assertNull(info.getEventType("Tape", 0x20L));
        // Every row here has null source types, and the lookup then gives null rather than an
        // empty array.
        assertNull(info.getSourceTypes("Disk"));
        // Severity names match case-sensitively, so "major" is unknown and gives -1.
        assertEquals(-1, info.getSeverityValue("major"));
        assertNull(info.getSeverity("Unknown"));
        try {
            // Severity numbers run from 1 to 5 (3 was "Minor" above), so 6 is out of range and
            // must throw.
            info.getSeverity(6);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A catalogue with no categories returns null, not an empty array.
        assertNull(new StorageEventInfo(db(new String[0][])).getCategories());
    }

    @Test
    public void configUnderWorkingDirectoryMergesScanDir() {
        // Depends on the config files reachable from the test run's working directory, the same
        // config/StorageEventsConfiguration.prp that the program test passes.
        StorageEventInfo info = StorageEventInfo.getStorageEventInfo();
        assertEquals("[Disk, Power, Switch]", Arrays.toString(info.getCategories()));
        assertEquals("Port down", info.getLocalizedEventType("Switch", 0x3001L));
        assertEquals("[com.hp.sanmgr.model.Device, com.hp.sanmgr.model.StorageDevice]",
                     Arrays.toString(info.getSourceTypes("Power")));
        assertEquals("SwitchEventParser", info.getParserName("Switch"));
    }

    @Test
    public void programPrintsCatalogue() throws Exception {
        // out is the text the class's main printed for this config path, and Programs.exitCode
        // holds that run's status.
        String out = Programs.run("com.hp.sanmgr.cs.util.StorageEventInfo",
                                  "config/StorageEventsConfiguration.prp");
        assertEquals(out, 0, Programs.exitCode);
        String n = System.lineSeparator();
        // Expected lines are joined with the platform line separator so the check holds on any OS;
        // categories and their events are numbered from zero in catalogue order.
        assertTrue(out, out.contains("Sevetity0 = Information" + n + "Sevetity1 = Warning" + n
            + "Sevetity2 = Minor" + n + "Sevetity3 = Major" + n + "Sevetity4 = Critical" + n
            + "Category0 = Disk" + n
            + "       Event0 = DiskFailed    localized text = Disk failed" + n
            + "       Event1 = DiskRecovered    localized text = Disk recovered" + n
            + "Category1 = Power" + n
            + "       Event0 = PowerLost    localized text = Power lost" + n
            + "Category2 = Switch" + n
            + "       Event0 = PortDown    localized text = Port down" + n));

        // the scan spec comes from SCANFILESPEC, in the config file's own folder
        File dir = tmp.getRoot();
        // With SCANFILESPEC=.more only a.more should merge in; b.ecf is written to show that
        // another extension is skipped, checked by the absence of Switch.
        write(new File(dir, "main.prp"), "RESOURCE=" + RES + "StorageEventInfo\nSCANFILESPEC=.more\n");
        write(new File(dir, "a.more"), "[Power]\nRESOURCE=" + RES + "PowerEvents\n[Power.PowerLost]\nVALUE=1\n");
        write(new File(dir, "b.ecf"), "[Switch]\nRESOURCE=" + RES + "SwitchEvents\n[Switch.PortDown]\nVALUE=2\n");
        out = Programs.run("com.hp.sanmgr.cs.util.StorageEventInfo", new File(dir, "main.prp").getPath());
        assertTrue(out, out.contains("Category0 = Power" + n) && !out.contains("Switch"));
    }

    static void write(File f, String text) throws Exception {
        // Writes UTF-8 bytes and replaces any existing file.
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}

/*
 * Checks EventFilterHelper against filter specs over each event column, and checks
 * StorageEventUtil's message translation. A spec holds column comparisons joined with &, and the
 * combined case passes when every part holds; with no filter, or a null one, each event passes.
 * Translation looks up a resource key for translatable events and hands other text back as it is.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import com.hp.phluid.widget.table.TableModelFilterParseException;
import com.hp.sanmgr.model.EventFilter;
import com.hp.sanmgr.model.StorageDevice;
import com.hp.sanmgr.model.StorageEvent;

import java.util.Date;

import org.junit.Test;

public class EventFilterHelperTest {

    /**
     * Builds an event with severity 5, code 0x1001, no source and a time 5000 ms in the past, so
     * Age filters see it as about five seconds old.
     */
    static StorageEvent event(String category, boolean translatable, String text) {
        return new StorageEvent(5, category, 0x1001, new Date(System.currentTimeMillis() - 5000),
                                null, translatable, text, false);
    }

    @Test
    public void filterSpecOverEachField() throws Exception {
        StorageDevice array = new StorageDevice("array1", "U1", "S1", "P1", null);
        // Code 4097 is 0x1001, so EventType is the category and the decimal code, Disk-4097;
        // SourceType is the full class name of the source, and Source is its dbid.
        StorageEvent ev = new StorageEvent(4, "Disk", 4097, new Date(1600000000000L), array,
                                           true, "DiskFailedMsg", true);
        String[][] cases = {   // spec, passes ev
            {"Acknowledgement=Acknowledged", "true"}, {"Acknowledgement=Unacknowledged", "false"},
            {"Severity>3", "true"}, {"Severity=5", "false"},
            {"Category=Disk", "true"}, {"Category=Power", "false"},
            {"EventType=Disk-4097", "true"}, {"EventType=Disk-1001", "false"},
            {"SourceType=com.hp.sanmgr.model.StorageDevice", "true"}, {"SourceType=Device", "false"},
            {"Source=" + array.getDbid(), "true"}, {"Source!=" + array.getDbid(), "false"},
            {"Time>1599999999999 & Time<1600000000001", "true"}, {"Time>1600000000000", "false"},
            {"Age>1000", "true"}, {"Age<60000", "false"},
            {"Category=Disk & Severity>3 & EventType=Disk-4097", "true"},
        };
        // Each spec is parsed fresh and checked against its expected flag, with the spec as the
        // assertion message.
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][0], Boolean.valueOf(cases[i][1]),
                         Boolean.valueOf(new EventFilterHelper(cases[i][0]).pass(ev)));
        }
        assertFalse(new EventFilterHelper(new EventFilter("Category=Power")).pass(ev));

        // an event without a source has empty source columns
        StorageEvent plain = event("Power", false, "text");
        // Age<60000 holds because event() dates the event 5000 ms back.
        assertTrue(new EventFilterHelper("Source= & SourceType= & Age<60000").pass(plain));
        // A null event fails a real filter.
        assertFalse(new EventFilterHelper("Category=Power").pass(null));

        // no filter: every event passes
        assertTrue(new EventFilterHelper().pass(ev));
        assertTrue(new EventFilterHelper((EventFilter) null).pass(null));
        assertTrue(EventFilterHelper.pass(plain, null));
    }

    @Test
    public void malformedSpecThrowsAndKeepsTheFilterHeld() throws Exception {
        EventFilterHelper helper = new EventFilterHelper("Category=Disk");
        try {
            // Severity has no operator or value, so parsing throws, and the helper keeps its
            // earlier Category=Disk filter, as the next two checks show.
            helper.setTableModelFilterSpec("Severity");
            fail();
        } catch (TableModelFilterParseException expected) {
        }
        assertTrue(helper.pass(event("Disk", false, "text")));
        assertFalse(helper.pass(event("Power", false, "text")));
    }

    @Test
    public void translatedMessageText() {
        // The key DiskFailedMsg is looked up for a translatable Disk event, and its message is
        // returned.
        assertEquals("A disk of the array has failed.",
                     StorageEventUtil.getTranslatedMessageText(event("Disk", true, "DiskFailedMsg")));
        assertEquals("PortDownMsg as typed",
                     StorageEventUtil.getTranslatedMessageText(event("Switch", false, "PortDownMsg as typed")));

        StorageEventInfo info = StorageEventUtil.getStorageEventInfo();
        // With explicit info, an unknown key gives null, and so does a known key under another
        // category or a null info for a translatable event; text that is not translatable comes
        // back unchanged even without info.
        assertNull(StorageEventUtil.getTranslatedMessageText(event("Disk", true, "PowerLostMsg"), info));
        assertNull(StorageEventUtil.getTranslatedMessageText(event("Tape", true, "DiskFailedMsg"), info));
        assertNull(StorageEventUtil.getTranslatedMessageText(event("Disk", true, "DiskFailedMsg"),
                                                             (StorageEventInfo) null));
        assertEquals("text", StorageEventUtil.getTranslatedMessageText(event("Disk", false, "text"),
                                                                      (StorageEventInfo) null));
        // A null event gives null.
        assertNull(StorageEventUtil.getTranslatedMessageText(null, info));
    }
}

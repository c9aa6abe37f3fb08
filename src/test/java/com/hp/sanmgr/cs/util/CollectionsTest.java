/*
 * Checks the collection helpers through their public calls alone, each test building its own
 * objects. Tables are sorted by a column, sets are grouped under keys and inverted, values are
 * stored under single keys or key paths, typed value maps are copied, and properties files are
 * loaded by suffix from a folder that the TemporaryFolder rule provides.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SortTable, the maps of sets, MultiKeyMap, Data and PropertyList. */
public class CollectionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static HashSet set(Object... values) {
        return new HashSet(Arrays.asList(values));
    }

    @Test
    public void sortTableKeepsRowsInOrderOfAColumn() {
        SortTable t = new SortTable();
        // With true each row goes into its sorted place as it is added, so column 0 reads a, b, c
        // without a sort call.
        t.addRow(new Object[] {"b", 2}, true);
        t.addRow(new Object[] {"c", 1}, true);
        t.addRow(new Object[] {"a", 3}, true);
        assertArrayEquals(new Object[] {"a", "b", "c"}, t.columnAt(0));
        // sort(1, true) reorders by column 1 descending, which brings the row holding 3 to the
        // top.
        t.sort(1, true);
        assertArrayEquals(new Object[] {"a", 3}, t.rowAt(0));
        assertArrayEquals(new Object[] {3, 2, 1}, t.columnAt(1));
    }

    @Test
    public void sortTablePutsNullsLastAndASortedInsertAfterEqualRows() {
        SortTable t = new SortTable();
        t.addRow(new Object[] {"b", "1"});
        t.addRow(new Object[] {null, "2"});
        t.addRow(new Object[] {"a", "3"});
        // Sorting ascending by column 0 puts the null row last.
        t.sort(0, false);
        assertArrayEquals(new Object[] {"a", "b", null}, t.columnAt(0));
        // A sorted insert of another b lands after the existing b, so column 1 reads 3, 1, 4, 2.
        t.addRow(new Object[] {"b", "4"}, true);
        assertArrayEquals(new Object[] {"3", "1", "4", "2"}, t.columnAt(1));
        t.sort(0, true);
        // Descending puts the null row first, and the two b rows keep their order, 1 then 4.
        assertArrayEquals(new Object[] {"2", "1", "4", "3"}, t.columnAt(1));
    }

    @Test
    public void sortTableHoldsManyNullsEqualInBothDirections() {
        SortTable t = new SortTable();
        for (int i = 0; i < 100; i++)
            t.addRow(new Object[] {(i % 3 == 0) ? null : Integer.valueOf(i * 7 % 100)});
        t.sort(0, false);
        // Rows whose i is a multiple of 3 hold null, 34 of the 100, leaving 66 numbers with a
        // largest of 98 (i = 14); ascending puts 98 at 65 and nulls from 66 on, while descending
        // puts the 34 nulls first and 98 at 34.
        assertEquals(98, t.rowAt(65)[0]);
        assertNull(t.rowAt(66)[0]);
        t.sort(0, true);
        assertNull(t.rowAt(33)[0]);
        assertEquals(98, t.rowAt(34)[0]);
    }

    @Test
    public void sortListOrdersByTextAndKeepsEqualOnesInInputOrder() {
        StringBuilder first = new StringBuilder("b");
        StringBuilder second = new StringBuilder("b");
        // The null is left out, the StringBuilders and Strings sort together by their text, and
        // the two equal b's keep their input order.
        Vector sorted = SortTable.sortList(new Vector(Arrays.asList(first, "c", null, "a", second)));
        assertEquals("[a, b, b, c]", sorted.toString());
        assertSame(first, sorted.get(1));
        assertSame(second, sorted.get(2));
    }

    @Test
    public void mapsOfSetsPutGetRemoveAndInvert() {
        HashMapOfSets h = new HashMapOfSets();
        TreeMapOfSets t = new TreeMapOfSets();
        String[][] pairs = {{"x", "2"}, {"x", "1"}, {"y", "1"}, {"x", "1"}};
        for (int i = 0; i < pairs.length; i++) {
            // The pair x, 1 is put twice, so x holds only 1 and 2 and the sets add up to 3 values.
            h.put(pairs[i][0], pairs[i][1]);
            t.put(pairs[i][0], pairs[i][1]);
        }
        assertEquals(set("1", "2"), h.get("x"));
        assertEquals(set("1", "2"), t.get("x"));
        assertNull(h.get("z"));
        assertNull(t.get("z"));
        assertEquals(3, h.getTotalSize());

        // Each value becomes a key, mapped to every key that held it.
        HashMapOfSets hi = h.invert();
        TreeMapOfSets ti = t.invert();
        assertEquals(set("x", "y"), hi.get("1"));
        assertEquals(set("x"), hi.get("2"));
        assertEquals(set("x", "y"), ti.get("1"));
        // The keys of the inverted tree map come back in sorted order.
        Iterator keys = ti.keyIterator();
        assertEquals("1", keys.next());
        assertEquals("2", keys.next());

        assertTrue(h.remove("x", "2"));
        // Removing a pair that is already gone returns false.
        assertFalse(h.remove("x", "2"));
        assertTrue(t.remove("x", "2"));
        assertFalse(t.remove("x", "2"));
        assertEquals(set("1"), h.get("x"));
        assertEquals(set("1"), t.get("x"));
        // Removing a key alone returns the whole set it held and drops the key.
        assertEquals(set("1"), h.remove("y"));
        assertEquals(set("1"), t.remove("y"));
        assertFalse(h.containsKey("y") || t.containsKey("y"));
    }

    @Test
    public void multiKeyMapHoldsValuesByOneKeyAndByAKeyList() {
        MultiKeyMap m = new MultiKeyMap();
        m.put("one", "v1");
        // A key list stores the value along nested maps, one level per key, so getSubMap("a")
        // reaches the level that holds both b and d.
        m.put(Arrays.asList("a", "b", "c"), "abc");
        m.put(Arrays.asList("a", "d"), "ad");
        assertEquals("v1", m.get("one"));
        assertEquals("abc", m.get(Arrays.asList("a", "b", "c")));
        MultiKeyMap sub = m.getSubMap("a");
        assertEquals("ad", sub.get("d"));
        assertEquals("abc", sub.getSubMap("b").get("c"));
    }

    @Test
    public void multiKeyMapKeyListsMeetSingleKeysAtTheTop() {
        MultiKeyMap m = new MultiKeyMap();
        m.put("k", "v");
        // A one-element list reaches the same top-level entry as the single key, in both
        // directions.
        assertEquals("v", m.get(Arrays.asList("k")));
        m.put(Arrays.asList("a"), "w");
        assertEquals("w", m.get("a"));
        // A parent made on the way down holds its own key as its value.
        m.put(Arrays.asList("p", "q"), "pq");
        assertEquals("p", m.get("p"));
        assertEquals("pq", m.get(Arrays.asList("p", "q")));
    }

    @Test
    public void dataCopyIsIndependentOfItsSource() {
        Data d = new Data();
        d.set("n", 5L);
        d.set("x", 1.5);
        d.set("on", true);
        d.set("s", "text");
        d.set("big", Long.MAX_VALUE);
        // The copy changes n, x and on without touching d, so those values are not shared, while
        // the string s is the same object in both.
        Data c = new Data(d);
        c.set("n", 7L);
        c.set("x", 2.5);
        c.set("on", false);
        assertEquals(5, d.getNumber("n").intValue());
        assertEquals(1.5, d.getNumber("x").doubleValue(), 0);
        assertTrue(d.getBoolean("on"));
        assertEquals(7, c.getNumber("n").intValue());
        assertEquals(2.5, c.getNumber("x").doubleValue(), 0);
        assertFalse(c.getBoolean("on"));
        assertSame(d.get("s"), c.get("s"));
        // Long.MAX_VALUE survives the copy exactly, so the long keeps its full precision.
        assertEquals(Long.MAX_VALUE, c.getNumber("big").longValue());
        d.set("i", Integer.valueOf(4));
        assertEquals(4, d.getNumber("i").intValue());
        // The stored on value compares equal to a MutableBoolean false and below a MutableBoolean
        // true.
        assertTrue(new MutableBoolean(false).compareTo(c.get("on")) == 0
            && new MutableBoolean(true).compareTo(c.get("on")) > 0);
    }

    @Test
    public void propertyListLoadsAFolderOfPropertiesFiles() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "a.properties").toPath(), "colour=red\n".getBytes());
        Files.write(new File(dir, "b.properties").toPath(), "colour=blue\n".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "colour=none\n".getBytes());
        PropertyList list = new PropertyList();
        // Only names ending in .properties are loaded, so notes.txt is skipped and the count is 2.
        list.load(dir.getPath(), ".properties");
        assertEquals(2, list.getCount());
        assertNull(list.getProperties("notes.txt"));
        assertEquals("blue", list.getProperties("b.properties").getProperty("colour"));
        int a = list.getIndex("a.properties");
        assertEquals("red", list.getProperties(a).getProperty("colour"));
        assertEquals(dir.getPath() + "/a.properties", list.getPathname(a));

        // A replacement takes the name's place once, at the end of the list.
        Properties green = new Properties();
        green.setProperty("colour", "green");
        list.addSingleProperty(green, "a.properties");
        assertEquals(2, list.getCount());
        // Adding under an existing name drops the old entry and appends the new one, leaving a at
        // index 1 and b at 0.
        assertEquals(1, list.getIndex("a.properties"));
        assertEquals("green", list.getProperties("a.properties").getProperty("colour"));
        assertEquals("b.properties", list.getFilename(0));
    }
}

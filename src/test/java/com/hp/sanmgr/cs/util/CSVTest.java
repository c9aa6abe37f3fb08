/*
 * Exercises the package's delimited-text classes. CSVWriter and CSVReader handle quoted CSV, and
 * the reader gives back each row as a list and null at the end. CSVFileWriter and CSVFileReader
 * instead mark commas, line breaks and ESC inside fields with an ESC prefix. CSVFileDiff writes a
 * .csd file of added and removed lines. Each test gets a fresh directory from the TemporaryFolder
 * rule.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Rows with commas, quotes and empty fields written and read back. */
    @Test
    public void csvRowsRoundTrip() throws Exception {
        List[] rows = {
            Arrays.asList(new String[] {"a,b", "", "say \"hi\"", "x,\"y\""}),
            Arrays.asList(new String[] {"", "b", ""}),
            Arrays.asList(new String[] {"plain"})};
        StringWriter out = new StringWriter();
        CSVWriter w = new CSVWriter(out, 4);
        for (int i = 0; i < rows.length; i++)
            w.writeLine(rows[i]);
        w.close();
        // Only fields with a comma or a quote get quotes, and each inner quote is doubled, so say
        // "hi" becomes "say ""hi"""; empty fields stay bare between commas.
        assertEquals("\"a,b\",,\"say \"\"hi\"\"\",\"x,\"\"y\"\"\"\n,b,\nplain\n", out.toString());

        DelimitedReader r = new CSVReader(new StringReader(out.toString()));
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], r.readLine(null));
        assertNull(r.readLine(null));
        r.close();
    }

    /** A line may start with a quoted field after a line that ended in a plain value. */
    @Test
    public void quotedFieldStartsTheNextLine() throws Exception {
        DelimitedReader r = new CSVReader(new StringReader("name,size\n\"disk, 1\",10\n"));
        assertEquals(Arrays.asList("name", "size"), r.readLine(null));
        assertEquals(Arrays.asList("disk, 1", "10"), r.readLine(null));
    }

    /** An empty quoted field, one led by a quote, and a quoted last field with no newline after. */
    @Test
    public void quotedFieldsAtTheEdges() throws Exception {
        DelimitedReader r = new CSVReader(new StringReader("a,\"\",\"\"\"q\"\n\"end\""));
        // Traced: "" gives an empty field, and """q gives a quote followed by q, because a doubled
        // quote inside quotes stands for one quote character.
        assertEquals(Arrays.asList("a", "", "\"q"), r.readLine(null));
        assertEquals(Arrays.asList("end"), r.readLine(null));
        assertNull(r.readLine(null));
    }

    /** The reader's markers, and what it rejects. */
    @Test
    public void csvReaderMarkersAndErrors() throws Exception {
        CSVReader r = new CSVReader(new StringReader("a,\"b\nc"));
        assertEquals('a', r.read());
        // read returns END_OF_FIELD at the comma and keeps returning it until nextField moves on
        // to the quoted b.
        assertEquals(CSVReader.END_OF_FIELD, r.read());
        assertEquals(CSVReader.END_OF_FIELD, r.read());
        r.nextField();
        assertEquals('b', r.read());
        try {
            // The newline comes before the closing quote of "b, so the read throws IOException.
            r.read();
            fail("newline inside quotes");
        } catch (IOException expected) {
        }
        r = new CSVReader(new StringReader("x\ny"));
        assertEquals(Arrays.asList(new String[] {"x"}), r.readLine());
        assertEquals(Arrays.asList(new String[] {"y"}), r.readLine());
        assertNull(r.readLine());
        r.close();
        try {
            r.read();
            fail("closed");
        } catch (IOException expected) {
        }
        try {
            new CSVReader(new StringReader("ab\"c\n")).readLine();
            fail("stray quote");
        } catch (IOException expected) {
        }

        // A flush mid-field commits the field to quotes; a closed writer refuses more.
        StringWriter out = new StringWriter();
        CSVWriter w = new CSVWriter(out);
        w.write("ab");
        w.flush();
        // After the flush only the opening quote and ab are out; the later c, and the closing
        // quote at newField, complete the field as "abc".
        assertEquals("\"ab", out.toString());
        w.write("c");
        w.newField();
        w.write("d\n");
        w.close();
        assertEquals("\"abc\",d\n", out.toString());
        try {
            w.write('x');
            fail("closed");
        } catch (IOException expected) {
        }
    }

    /** ESC-escaped rows with commas, line breaks and ESC inside fields. */
    @Test
    public void escapedRowsRoundTrip() throws Exception {
        StringWriter out = new StringWriter();
        CSVFileWriter w = new CSVFileWriter(out);
        w.writeRow(new String[] {"a,b", "l1\nl2\r", "e\u001bx", null, ""});
        w.writeRow(new String[] {"only"});
        try {
            // A field with ESC directly before a comma is refused with IllegalArgumentException,
            // and the output checked below holds nothing of that row.
            w.writeRow(new String[] {"bad\u001b,"});
            fail("ESC before a comma");
        } catch (IllegalArgumentException expected) {
        }
        w.close();
        // Each comma, \n, \r or ESC inside a field goes out as ESC followed by the comma, n, r or
        // a second ESC; the null field comes out empty like "".
        assertEquals("a\u001b,b,l1\u001bnl2\u001br,e\u001b\u001bx,,\nonly\n", out.toString());

        CSVFileReader r = new CSVFileReader(new StringReader(out.toString()));
        // The null written above reads back as an empty string.
        assertArrayEquals(new String[] {"a,b", "l1\nl2\r", "e\u001bx", "", ""}, r.readRow());
        assertArrayEquals(new String[] {"only"}, r.readRow());
        assertNull(r.readRow());
        try {
            new CSVFileReader(new StringReader("a\u001bq\n")).readRow();
            fail("unknown escape");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The .csd file beside the new file, and the whole-line lookup. */
    @Test
    public void diffAndInFile() throws Exception {
        File old = write("old.csv", "a\nb\nc\n");
        File neu = write("new.csv", "b\nc\nd\ne\n");
        File csd = CSVFileDiff.computeDiff(old.getPath(), neu.getPath());
        assertEquals(new File(tmp.getRoot(), "new.csd"), csd);
        // The .csd file sits beside new.csv with the extension swapped: each line new to the file
        // is written as +,line in new order, then each line gone from old as -,line.
        assertEquals("+,d\n+,e\n-,a\n", new String(Files.readAllBytes(csd.toPath())));

        File txt = write("new.txt", "a\nb\nc\n");
        csd = CSVFileDiff.computeDiff(old.getPath(), txt.getPath());
        // For new.txt the .csd is appended to the whole name, and since its lines match old.csv
        // the diff is empty.
        assertEquals("new.txt.csd", csd.getName());
        assertEquals(0, csd.length());
        assertNull(CSVFileDiff.computeDiff(new File(tmp.getRoot(), "none").getPath(), neu.getPath()));

        assertTrue(CSVFileDiff.inFile("c", old));
        // inFile matches only a whole, exact line: a trailing space or a change of case is not
        // found.
        assertFalse(CSVFileDiff.inFile("c ", old));
        assertFalse(CSVFileDiff.inFile("B", old));
    }

    private File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }
}

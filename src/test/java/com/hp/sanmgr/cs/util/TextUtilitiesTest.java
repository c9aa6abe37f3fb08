/*
 * Tests small text helpers: a message format taking argument indexes past nine, a tokenizer that
 * splits on a whole delimiter string, an XML writer that escapes markup, a duration splitter, and
 * a Base64 codec compared with the JDK's. The last test runs the mains of three of them through
 * Programs.run and checks both the printed text and Programs.exitCode. Apart from the TimeUnits
 * bundle, every value is built in memory.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import org.junit.Test;

public class TextUtilitiesTest {

    /** More than ten arguments, each placeholder filled from its own argument. */
    @Test
    public void messageFormatBeyondTenArguments() {
        Object[] args = new Object[22];
        for (int i = 0; i < args.length; i++)
            args[i] = Integer.valueOf(i);
        // The format style after the index still applies, so {12,number,0.0} gives "12.0", and
        // "x{10}y" shows a two-digit index being replaced inside text.
        assertEquals("0 12 21: 12.0 x10y", XtendedMessageFormat.format("{0} {12} {21}: {12,number,0.0} x{10}y", args));
        Object[] few = {"a", Integer.valueOf(3)};
        // With only two arguments the result must equal java.text.MessageFormat's.
        assertEquals(MessageFormat.format("{1} {0}", few), XtendedMessageFormat.format("{1} {0}", few));
        try {
            XtendedMessageFormat.format("{x}", args);
            fail("placeholder without a number");
        } catch (NumberFormatException expected) {
        }
    }

    /** Tokens split on the whole delimiter, empty ones kept. */
    @Test
    public void tokensKeepEmpties() {
        // Splitting "::a:b::::" on "::" gives an empty leading token, then "a:b" kept whole
        // because one colon is not the delimiter, then two empties from the two trailing "::"
        // pairs.
        assertEquals(Arrays.asList(new String[] {"", "a:b", "", ""}), XtendedStringTokenizer.getTokens("::a:b::::", "::"));
        // An empty delimiter leaves the whole string as one token.
        assertEquals(Arrays.asList(new String[] {"a::b"}), XtendedStringTokenizer.getTokens("a::b", ""));
    }

    /** Elements with attributes and values, markup characters escaped. */
    @Test
    public void xmlElements() {
        Map attributes = new LinkedHashMap();
        attributes.put("id", "1");
        attributes.put("t", "a\"b'<&>");
        StringBuffer xml = new StringBuffer();
        // The level sets the indent (one tab at level 1), and the flag decides whether a newline
        // follows: with false, "</size>" and "</host>" run together.
        XMLUtility.beginElement(0, "host", attributes, xml, true);
        XMLUtility.writeElement(1, "name", "x < y & \"z\"", xml, true);
        XMLUtility.writeElement(1, "size", 42L, xml, false);
        XMLUtility.endElement(0, "host", xml, true);
        // All five markup characters are escaped in both attribute values and element text,
        // including the quote and the apostrophe.
        assertEquals("<host id=\"1\" t=\"a&quot;b&apos;&lt;&amp;&gt;\">\n"
            + "\t<name>x &lt; y &amp; &quot;z&quot;</name>\n\t<size>42</size></host>\n", xml.toString());
    }

    /** Durations split into units, printed plain and with a bundle's unit names. */
    @Test
    public void timeFormat() {
        // 90061005 ms = 86400000 (1 day) + 3600000 (1 hour) + 60000 (1 minute) + 1000 (1 second) +
        // 5 ms.
        TimeFormat t = TimeFormat.getTimeFormatFromMillis(90061005L);
        assertEquals("1 days 1 hours 1 minutes 1 seconds 5 millis ", t.toString());
        assertEquals("1d 1h 1m 1s 5 ms ", t.toString(ResourceBundle.getBundle("com.hp.sanmgr.cs.util.TimeUnits")));
        // 5 * 3600 + 7 = 18007 seconds, which splits into 5 hours, 0 minutes and 7 seconds.
        t = TimeFormat.getTimeFormatFromSecond(5 * 3600 + 7);
        assertEquals(5, t.getHours());
        assertEquals(0, t.getMinutes());
        assertEquals(7, t.getSeconds());
        // Units that are zero are left out: 4320 minutes prints only "3 days ", and zero prints an
        // empty string.
        assertEquals("3 days ", TimeFormat.getTimeFormatFromMinutes(3 * 24 * 60).toString());
        assertEquals("", TimeFormat.getTimeFormatFromSecond(0).toString());
    }

    /** The same text as java.util.Base64 both ways; malformed input gives null. */
    @Test
    public void base64MatchesJdk() {
        Random random = new Random(7);
        // Lengths 0 to 11 cover each remainder mod 3, so every padding case appears more than
        // once; the fixed seed makes the bytes repeatable.
        for (int n = 0; n < 12; n++) {
            byte[] bytes = new byte[n];
            random.nextBytes(bytes);
            String jdk = java.util.Base64.getEncoder().encodeToString(bytes);
            assertEquals(jdk, new String(Base64.encode(bytes)));
            assertArrayEquals(bytes, Base64.decode(jdk.toCharArray()));
        }
        // A length that is not a multiple of four, data after padding, and a character outside the
        // alphabet each give null.
        assertNull(Base64.decode("QQ=".toCharArray()));
        assertNull(Base64.decode("QQ=A".toCharArray()));
        assertNull(Base64.decode("Q*==".toCharArray()));
    }

    /** The Base64, message format and tokenizer programs run as the README shows, and with a mistake. */
    @Test
    public void programs() throws Exception {
        assertEquals("Str::text::\nEnc Str::dGV4dA==::\n", Programs.run("com.hp.sanmgr.cs.util.Base64", "-e", "text"));
        assertEquals("Enc Str::dGV4dA==::\nDec Str::text::\n", Programs.run("com.hp.sanmgr.cs.util.Base64", "-d", "dGV4dA=="));
        assertEquals(0, Programs.exitCode);
        // An unknown flag prints the usage text and sets exit code 1.
        assertEquals("usage:  java Base64 <-d|-e> <string>\n", Programs.run("com.hp.sanmgr.cs.util.Base64", "-x", "text"));
        assertEquals(1, Programs.exitCode);

        assertEquals("0 12 21\n", Programs.run("com.hp.sanmgr.cs.util.XtendedMessageFormat", "{0} {12} {21}"));
        assertTrue(Programs.run("com.hp.sanmgr.cs.util.XtendedMessageFormat", "{x}").contains("NumberFormatException"));
        assertEquals(1, Programs.exitCode);

        // The "::::" between b and c gives one empty token, so there are four tokens.
        assertEquals("Original args: a::b::::c\t::\n4: [a, b, , c]\n",
            Programs.run("com.hp.sanmgr.cs.util.XtendedStringTokenizer", "a::b::::c", "::"));
        assertEquals("Original args: a::b\t\n1: [a::b]\n", Programs.run("com.hp.sanmgr.cs.util.XtendedStringTokenizer", "a::b", ""));
    }
}

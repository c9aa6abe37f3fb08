/*
 * Builds a folder of module files and runs ModuleSequencer over it with a ".mod" suffix and a
 * JarClassLoader. The modules must run in priority order: -5, 3 and 10, then the entry with no
 * priority. The entry whose class is missing is skipped with its exception reported on System.err,
 * and the non-.mod file is ignored. Every module records itself in the shared RAN buffer, and one
 * module is compiled into a jar during the test so that loading through jarFiles is also covered.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import com.hp.jcore.util.JarClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModuleSequencerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** What the modules ran, in order. */
    public static final StringBuffer RAN = new StringBuffer();

    /**
     * Public so the sequencer can load it by name; instance() is not static, so it needs
     * static=false in its module entry.
     */
    public static class Step {
        public static void early() { RAN.append("early "); }
        public static void last() { RAN.append("last "); }
        public void instance() { RAN.append("instance "); }
    }

    /** A jar holding one class, Tiny, whose static run() notes "jar". */
    File tinyJar() throws Exception {
        // Tiny is in the default package and refers to RAN by this class's full name.
        File src = tmp.newFolder("src");
        Files.write(new File(src, "Tiny.java").toPath(), ("public class Tiny { public static void run() "
            + "{ " + getClass().getName() + ".RAN.append(\"jar \"); } }").getBytes());
        // The location where this test class was loaded from, passed to the compiler as its class
        // path so the reference to RAN resolves.
        String cp = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI())
            .getPath();
        // The compiler returns 0 on success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", cp, "-d", src.getPath(), new File(src, "Tiny.java").getPath()));
        File jar = new File(tmp.getRoot(), "tiny.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        // The jar holds only Tiny.class, so Tiny can be loaded only through jarFiles.
        out.putNextEntry(new JarEntry("Tiny.class"));
        out.write(Files.readAllBytes(new File(src, "Tiny.class").toPath()));
        out.close();
        return jar;
    }

    @Test
    public void modulesRunByPriorityUnsetLastAndBrokenSkipped() throws Exception {
        File jar = tinyJar();
        File dir = tmp.newFolder("modules");
        // The same className line is reused by every entry that calls Step.
        String step = "className=" + Step.class.getName() + "\n";
        Files.write(new File(dir, "a.mod").toPath(), ("[unset]\n" + step + "methodName=last\n"
            + "[neg]\n" + step + "methodName=early\npriority=-5\n"
            + "[broken]\nclassName=no.such.Module\nmethodName=run\npriority=1\n").getBytes());
        Files.write(new File(dir, "b.mod").toPath(), ("[group.inst]\n" + step
            + "methodName=instance\nstatic=false\npriority=10\n"
            + "[group.jar]\nclassName=Tiny\nmethodName=run\npriority=3\njarFiles=" + jar + "\n")
            .getBytes());
        Files.write(new File(dir, "c.txt").toPath(),
            ("[other]\n" + step + "methodName=last\n").getBytes());

        // RAN is static, so it is emptied before the run.
        RAN.setLength(0);
        PrintStream err = System.err;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        // System.err is captured to check the report about the broken module, and restored in the
        // finally block even if the run throws.
        System.setErr(new PrintStream(report, true));
        try {
            new ModuleSequencer(dir.getPath(), ".mod", new JarClassLoader()).start();
        } finally {
            System.setErr(err);
        }
        // The priority 1 entry is missing from this order because its class does not exist; "last"
        // from c.txt does not appear a second time because that file lacks the .mod suffix.
        assertEquals("early jar instance last ", RAN.toString());
        String r = report.toString();
        assertTrue(r, r.contains("ClassNotFoundException: no.such.Module"));
    }
}

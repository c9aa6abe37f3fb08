package com.hp.sanmgr.cs.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main in its own JVM, on this class path and in the working directory, the
 * way the README starts it.
 */
public class Programs {

    /** The exit status of the last run. */
    public static int exitCode;

    /**
     * Runs the class with the arguments and returns what it printed (out and err together).
     */
    public static String run(String mainClass, String... args) throws Exception {
        List command = new ArrayList();
        // The same java binary as the running JVM.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        // Output goes to a file rather than a pipe, so the child cannot block on a full pipe while
        // this side waits.
        File log = File.createTempFile("program", ".out");
        log.deleteOnExit();
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // Sixty seconds at most. destroyForcibly leaves no child running after the failure.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(mainClass + " did not end");
        }
        // Read exitCode right after run, because the next run overwrites it.
        exitCode = p.exitValue();
        return new String(Files.readAllBytes(log.toPath()));
    }
}

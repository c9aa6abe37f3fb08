/*
 * Runs the HostStatus command-line program in a child JVM against a host agent started in the test
 * JVM, and checks its printed report. It covers a plain run against localhost, a verbose repeating
 * run over a host list file, a run after the agent has stopped, and a run with an unknown option.
 * The child gets the registry port as its first argument through OnPort, which also ends repeating
 * runs; each run's exit status is read from Programs.exitCode.
 */
package com.hp.sanmgr.cs.util;

import static org.junit.Assert.*;

import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.framework.ServiceManager;
import com.hp.sanmgr.hostagent.HostAgentServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HostStatus in its own JVM against the host-agent stand-in started in this one.
 */
public class HostStatusTest {

    /**
     * A fresh folder for each test, holding the host list file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * HostStatus with the registry port setting given first; with -r it ends once two cycles are
     * done.
     */
    public static class OnPort {
        /**
         * a[0] is the registry port; the remaining arguments go to HostStatus unchanged.
         */
        public static void main(String[] a) {
            System.setProperty(ServiceManager.REGISTRY_PORT, a[0]);
            // Autoflush makes each printed line reach the log before System.exit; the third
            // "\nTime:" heading starts a third cycle, so the process exits with 0 before printing
            // it, leaving two complete cycles.
            System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true) {
                int cycles;
                public void println(String s) {
                    if (s.startsWith("\nTime:") && ++cycles == 3)
                        System.exit(0);
                    super.println(s);
                }
            });
            HostStatus.main(Arrays.copyOfRange(a, 1, a.length));
        }
    }

    static String hostStatus(String... args) throws Exception {
        String[] a = new String[args.length + 1];
        // The port of this JVM's registry, where the agent is registered.
        a[0] = String.valueOf(ServiceManager.getRegistryPort());
        System.arraycopy(args, 0, a, 1, args.length);
        return Programs.run(OnPort.class.getName(), a);
    }

    static int count(String s, String part) {
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one counts every
        // match; for example, "a,b," split on "," gives three pieces and a count of 2.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void statusOfHostsWithAndWithoutAgent() throws Exception {
        // The port must be set before the agent starts, so the agent and the child use the same
        // registry.
        FrameworkHelpersTest.pickRegistryPort();
        ServerFramework agent = HostAgentServer.start();
        String out, verbose;
        try {
            out = hostStatus("localhost");
            assertEquals(out, 0, Programs.exitCode);
            File list = tmp.newFile("hostlist");
            Files.write(list.toPath(), "# hosts\n\nlocalhost\n".getBytes());
            // The list holds a comment line and a blank line, which must not be reported as hosts
            // (see the "Host: #" check).
            verbose = hostStatus("-v", "-r", "1", "-l", list.getPath());
        } finally {
            agent.shutdown();
        }
        ResourceBundle version = ResourceBundle.getBundle("version");
        assertTrue(out, out.contains("\nHost: localhost\n  -Dial-\n    O/S: "
            + System.getProperty("os.name") + " " + System.getProperty("os.version")
            + "\n    Version: " + version.getString("VERSION") + "\n    Build: " + version.getString("DATE")
            + "\n  -ScsiGateway-\n    ScsiGateway up "));
        assertFalse(out, out.contains("***") || out.contains("Drone"));

        // With two cycles and one host in the list, each per-host line appears twice.
        assertEquals(verbose, 2, count(verbose, "Host: localhost\n"));
        assertEquals(verbose, 0, count(verbose, "Host: #"));
        assertEquals(verbose, 2, count(verbose, "\n    Version: "));
        assertEquals(verbose, 2,
            count(verbose, "Drone: localhost: " + Connections.HOSTAGENT + "/Dial_IfServer\n"));
        int lists = 0;   // the server interfaces, listed once a connection
        for (String line : verbose.split("\n"))
            if (line.startsWith("Drone: [") && line.contains("Dial_IfServer")
                && line.contains("ScsiGateway"))
                lists++;
        // Four interface listings over the two cycles.
        assertEquals(verbose, 4, lists);
        assertEquals(verbose, 2, count(verbose, "    ScsiGateway up "));

        // The agent is now shut down, so the run reports two failures marked "***" and exits with
        // 1.
        out = hostStatus("localhost");
        assertEquals(out, 1, Programs.exitCode);
        assertEquals(out, 2, count(out, "    *** "));
        // An unrecognised option also ends the run with exit status 1.
        hostStatus("-x", "localhost");
        assertEquals(1, Programs.exitCode);
    }
}

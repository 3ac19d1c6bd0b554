/*
 * Runs XASDIRuntime's main entry point on a copy of examples/boot.xml written into a temporary
 * folder, and checks both the messages logged to the "XASDILOG" logger and the per-citizen lines
 * the run writes to a file. An in-memory handler is attached before each test and removed after
 * it. The system property that points the runtime at boot.xml is cleared after each test too, so
 * no handler or path carries over into the next test.
 */
package com.ibm.xasdi.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XASDIRuntimeTest {
    /**
     * Logger.getLogger returns the one logger registered under a name, so the handler added here
     * receives every record logged through "XASDILOG" anywhere in the JVM.
     */
    private static final Logger LOG = Logger.getLogger("XASDILOG");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds each record's raw message, not a formatted line, in arrival order, so tests can
     * compare whole message strings and look at the last one.
     */
    private final List<String> logged = new ArrayList<>();
    private final Handler handler = new Handler() {
        // Synchronized because records may be published from more than one thread at once, and
        // ArrayList is not thread-safe.
        public synchronized void publish(LogRecord record) {
            logged.add(record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @Before
    public void listen() {
        LOG.addHandler(handler);
    }

    @After
    public void stopListening() {
        LOG.removeHandler(handler);
        // Without this, a later test in the same JVM could pick up the boot.xml path left by this
        // one.
        System.clearProperty("xasdi.location.bootxml");
    }

    /** Writes the example's boot.xml, with logFile dir/example.log and changed by changes, to dir/boot.xml. */
    static Path exampleBootxml(Path dir, String... changes) throws IOException {
        Properties bootxml = new Properties();
        try (FileInputStream in = new FileInputStream("examples/boot.xml")) {
            bootxml.loadFromXML(in);
        }
        // Set before the changes are applied, so a change can still override or remove logFile.
        bootxml.setProperty("logFile", dir.resolve("example.log").toString());
        // changes are read as name/value pairs, and a null value deletes the item; for example
        // ("launcherName", null) removes launcherName. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) {
                bootxml.remove(changes[i]);
            } else {
                bootxml.setProperty(changes[i], changes[i + 1]);
            }
        }
        Path boot = dir.resolve("boot.xml");
        try (OutputStream out = new FileOutputStream(boot.toFile())) {
            bootxml.storeToXML(out, null);
        }
        return boot;
    }

    /** Runs XASDIRuntime$Main, as the README starts it, on the example's boot.xml changed by changes. */
    private Path runExample(String... changes) throws IOException {
        System.setProperty("xasdi.location.bootxml", exampleBootxml(folder.getRoot().toPath(), changes).toString());
        XASDIRuntime.$Main.main(new String[0]);
        // The citizens' lines are read from example.log.0, in the same folder as the logFile path
        // set in exampleBootxml.
        return folder.getRoot().toPath().resolve("example.log.0");
    }

    @Test
    public void runsTheExampleOnOnePlace() throws IOException {
        List<String> citizens = Files.readAllLines(runExample());

        assertTrue(logged.contains(XASDIRuntime.NAME + " " + XASDIRuntime.VERSION));
        for (String item : List.of("directory: examples", "simTime: 5", "simName: example", "nThreads: 2", "nPlaces: 1",
                "numPhase: 2", "launcherName: example.Scenario", "workFile: work.csv", "driverFile: drivers.csv",
                "Drivers = 4", "Citizens = 6", "shutdown ...", "Application is termimnated successfully")) {
            assertTrue(item, logged.contains(item));
        }
        // substring(0, 7) keeps "step :N" and drops the rest of the message, which only holds
        // while step numbers are one digit (simTime 5 gives 0 to 4).
        List<String> steps = logged.stream().filter(m -> m.startsWith("step :")).map(m -> m.substring(0, 7)).collect(Collectors.toList());
        assertEquals(List.of("step :0", "step :1", "step :2", "step :3", "step :4"), steps);
        assertTrue(logged.stream().anyMatch(m -> m.startsWith("Simulation (time=")));
        assertTrue(logged.get(logged.size() - 1).startsWith("Total (time="));

        // 4 drivers post in 2 phases of 5 steps; a citizen in transit (2 at step 2, 4 at 1, 6 at 3)
        // takes nothing in that step. Drivers 10, 11, 12, 13 write to citizens 1, 2, 4, 6.
        assertEquals(6, citizens.size());
        // Entry i is for citizen i+1. Citizens 3 and 5 get the full 40, citizens 2, 4 and 6 lose 8
        // for their transit step, and the added term is what their driver wrote: 10 for citizen 1
        // and 8 for each of the others.
        int[] counts = {40 + 10, 32 + 8, 40, 32 + 8, 40, 32 + 8};
        for (int i = 0; i < 6; i++) {
            assertTrue(citizens.get(i), citizens.get(i).startsWith("citizen " + (i + 1) + " region 0 steps 5 messages " + counts[i] + ": "));
        }
        // Citizen 2 is in transit at step 2, so no ".2." tag may appear, while messages from
        // driver 11 at steps 1 and 3 must appear in this order.
        String mover = citizens.get(1);
        assertFalse(mover, mover.contains(".2."));
        assertTrue(mover, mover.contains(" m11.1.0 m11.1.1 m11.3.0 "));
    }

    @Test
    public void bootxmlWithoutAnEssentialItemRunsNoStep() throws IOException {
        runExample("launcherName", null);

        assertTrue(logged.contains("launcherName doesn't exist"));
        // workFile not appearing in the log shows the run stopped reporting items after
        // launcherName was found missing.
        assertFalse(logged.contains("workFile: work.csv"));
        assertFalse(logged.stream().anyMatch(m -> m.startsWith("step :") || m.startsWith("Drivers = ")));

        // Every item is present but none is a number. checkBootxml$O is called directly, so it
        // fails on a value rather than on a missing item, and simTime's message is the one
        // asserted.
        Properties malformed = new Properties();
        for (String item : List.of("directory", "simTime", "simName", "nThreads", "nPlaces", "numPhase", "launcherName",
                "workFile", "driverFile", "logFile")) {
            malformed.setProperty(item, "x");
        }
        assertFalse(XASDIRuntime.checkBootxml$O(malformed));
        assertTrue(logged.contains("Error: Value of simTime should be integer"));
    }
}

/*
 * Tests that need three places. One test runs the example scenario in a child JVM and checks its
 * printed steps and per-place log files. The others build an AgentSimulator whose manager is
 * copied to every place through a PlaceLocalHandle. With at(), they test message exchange between
 * places and what a copied manager holds.
 */
package com.ibm.xasdi.runtime;

import static com.ibm.xasdi.runtime.RecordingLauncher.citizen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static x10.xrx.Runtime.at;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageRepository;

import x10.lang.Place;
import x10.lang.PlaceLocalHandle;
import x10.x10rt.X10RT;

/** Runs with X10_NPLACES=3: the pom's several-places execution of surefire. */
public class SeveralPlacesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the Place value for an ID; nothing checks the ID against the number of places.
     */
    private static Place place(long id) {
        return new Place(null).x10$lang$Place$$init$S(id);
    }

    /** A simulator whose manager, with RecordingLauncher's agents, is copied to every place as run copies it. */
    private static AgentSimulator simulatorAtEveryPlace() {
        // Fails at once when the test JVM was not started with three places.
        assertEquals(3, X10RT.numPlaces());
        // The manager has 2 threads, 3 phases, drivers 100 and 101, and citizens 0 to 2.
        AgentSimulator simulator = new AgentSimulator(RecordingLauncher.manager(2, 3, 2, 3), 2);
        // The PID is set before the handle is made, so each copy carries 7, as the copy test
        // checks.
        simulator.agentManager.setPID(7);
        simulator.managers = PlaceLocalHandle.make__1$1x10$lang$PlaceLocalHandle$$T$2(AgentManager.$RTT, Place.places(),
                new AgentSimulator.$Closure$4(simulator));
        return simulator;
    }

    @Test
    public void runsTheExampleOnThreePlaces() throws Exception {
        Path boot = XASDIRuntimeTest.exampleBootxml(folder.getRoot().toPath());
        Path log = folder.getRoot().toPath().resolve("example.log");
        // Runs the runtime's main class in a fresh JVM with the same classpath. The boot file is
        // passed as a system property, and error output is merged into the read stream.
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dxasdi.location.bootxml=" + boot, "-cp", System.getProperty("java.class.path"),
                XASDIRuntime.$Main.class.getName()).redirectErrorStream(true);
        builder.environment().put("X10_NPLACES", "3");
        Process process = builder.start();
        // All output is read before waitFor, so the child cannot stall on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(output, 0, process.waitFor());
        for (int p = 0; p < 3; p++) {
            assertTrue(output, output.contains("AgentSimulator.run#" + p + "\n"));
        }
        List<String> lines = output.lines().collect(Collectors.toList());
        // Each "step :" line is cut from that text up to its first tab. Steps 0 to 4 must appear
        // once each, in order.
        List<String> steps = lines.stream().filter(l -> l.contains("step :")).map(l -> l.substring(l.indexOf("step :"), l.indexOf('\t')))
                .collect(Collectors.toList());
        assertEquals(List.of("step :0", "step :1", "step :2", "step :3", "step :4"), steps);
        assertTrue(output, lines.get(lines.size() - 1).contains("Total (time="));

        // Citizen 2 moves from region 0 to 1 at step 2, 4 from 1 to 2 at step 1, 6 from 2 to 0 at
        // step 3; each ends in its new place's file with every message of the example's input.
        String[][] expected = {{"1 region 0 steps 5 messages 20", "6 region 0 steps 5 messages 22"},
                {"2 region 1 steps 5 messages 16", "3 region 1 steps 5 messages 10"},
                {"4 region 2 steps 5 messages 22", "5 region 2 steps 5 messages 20"}};
        for (int p = 0; p < 3; p++) {
            // The file name is the log path plus "." and the place, as Scenario.complete writes
            // it.
            List<String> citizens = Files.readAllLines(Path.of(log + "." + p));
            assertEquals(citizens.toString(), 2, citizens.size());
            for (int i = 0; i < 2; i++) {
                assertTrue(citizens.get(i), citizens.get(i).startsWith("citizen " + expected[p][i] + ": "));
            }
        }
    }

    @Test
    public void exchangeMessagesRemoteArrayHandsEachRemoteQueueToItsPlaceOnce() {
        AgentSimulator simulator = simulatorAtEveryPlace();
        for (long p = 0; p < 3; p++) {
            long from = p;
            at(place(p), () -> {
                MessageRepository mr = simulator.managers.$apply$G().mr;
                // Every place sends a broadcast and a message for citizen 2 to place 1. Place 1
                // then runs the exchange alone.
                mr.sendDriverMessage(new Message(0, -1, from, 1, "d" + from));
                mr.sendCitizenMessage(new Message(0, 2, from, 1, "c" + from));
                return null;
            });
        }

        at(place(1), () -> {
            simulator.exchangeMessagesRemoteArray();
            return null;
        });

        for (long p = 0; p < 3; p++) {
            AgentManager am = at(place(p), simulator.managers::$apply$G);
            for (long id = 0; id < 3; id++) {
                List<Object> got = new ArrayList<>(citizen(am, id).messages);
                Collections.sort(got, (a, b) -> a.toString().compareTo(b.toString()));
                // Only place 1's citizens receive anything. Each gets d0 and d2, and citizen 2
                // also gets c0 and c2. d1 and c1, sent from place 1 itself, are not among them.
                String want = p != 1 ? "[]" : id == 2 ? "[c0, c2, d0, d2]" : "[d0, d2]";
                assertEquals("place " + p + " citizen " + id, want, got.toString());
            }
        }
        MessageRepository here = at(place(1), simulator.managers::$apply$G).mr;
        // Afterwards, place 1's own queues for place 1 hold no broadcast list and no list for
        // citizen 2.
        assertNull(here.getDriverMsgQ(1).getMessages(-1));
        assertNull(here.getCitizenMsgQ(1).getMessages(2));
    }

    @Test
    public void exchangeMessagesKeepsTheQueuesOfAPlaceThatPullsLate() throws Exception {
        AgentSimulator simulator = simulatorAtEveryPlace();
        for (long p = 0; p < 3; p++) {
            long from = p;
            at(place(p), () -> {
                // All three messages target citizen 2 at place 2, including c2, which place 2
                // sends to itself.
                simulator.managers.$apply$G().mr.sendCitizenMessage(new Message(0, 2, from, 2, "c" + from));
                return null;
            });
        }
        // Places 0 and 1 exchange first; place 2 starts only when they are done or half a second has gone.
        List<Thread> threads = new ArrayList<>();
        for (long p = 0; p < 3; p++) {
            long id = p;
            threads.add(new Thread(() -> at(place(id), () -> {
                simulator.exchangeMessages();
                return null;
            })));
        }
        threads.get(0).start();
        threads.get(1).start();
        // Waits at most half a second for places 0 and 1 before place 2 starts. Place 2's queues
        // held at the other places must therefore survive until it pulls.
        threads.get(0).join(500);
        threads.get(1).join(500);
        threads.get(2).start();
        for (Thread thread : threads) {
            thread.join();
        }

        List<Object> got = new ArrayList<>(citizen(at(place(2), simulator.managers::$apply$G), 2).messages);
        Collections.sort(got, (a, b) -> a.toString().compareTo(b.toString()));
        // All three arrive even though place 2 exchanged last.
        assertEquals("[c0, c1, c2]", got.toString());
    }

    @Test
    public void aManagerWithAgentsAndMapsIsCopiedWholeToAnotherPlace() {
        AgentSimulator simulator = simulatorAtEveryPlace();
        AgentManager original = simulator.agentManager;

        // Reading the handle at place 2 yields place 2's own manager copy.
        AgentManager copy = at(place(2), simulator.managers::$apply$G);

        assertNotSame(original, copy);
        assertEquals(7, copy.pid);
        assertEquals(2, copy.nThreads);
        assertEquals(3, copy.nPhases);
        assertEquals(2, copy.nDrivers);
        assertEquals(3, copy.citizenIDList.size$O());
        for (long id = 0; id < 3; id++) {
            assertEquals(x10.core.Long.$box(id), copy.citizenIDList.$apply$G(id));
            Agent agent = copy.citizenAgents.getAgent(id);
            // Each copied agent points to the copy manager, not to the source manager.
            assertSame(copy, agent.manager);
            assertEquals(id, agent.getAgentID().getAID$O());
            assertEquals(id, citizen(copy, id).id);
            assertNotSame(citizen(original, id), citizen(copy, id));
        }
        for (long i = 0; i < 2; i++) {
            DriverAgent agent = (DriverAgent) copy.driverAgents.getAgent(100 + i);
            assertSame(copy, agent.manager);
            assertEquals(100 + i, agent.driver.getID());
            // p2idMap takes driver ID 100 + i to index i, and id2pMap takes index i back to the
            // ID.
            assertEquals(x10.core.Long.$box(i), copy.p2idMap.get__0x10$util$HashMap$$K$G(x10.core.Long.$box(100 + i)));
            assertEquals(x10.core.Long.$box(100 + i), copy.id2pMap.get__0x10$util$HashMap$$K$G(x10.core.Long.$box(i)));
        }
        assertNotSame(original.lp, copy.lp);
        // The copy's manager and its copied proxy share one repository, as in the source manager.
        // Queues for place 2 exist, so the copied repository is already set up.
        assertSame(copy.mr, copy.lp.getMessageRepository());
        assertNotSame(original.mr, copy.mr);
        assertTrue(copy.mr.getCitizenMsgQ(2) != null && copy.mr.getDriverMsgQ(2) != null);
    }
}

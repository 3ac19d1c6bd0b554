/*
 * Tests one AgentManager at place 0, built by RecordingLauncher.manager so that its drivers and
 * citizens record each call. They check that citizens each run once for any thread count, and that
 * driver phases run in order. They also check broadcasts before own messages, and that new
 * citizens are registered without duplicates. The last two cover the diagnostic printout and
 * AgentRepository's lookup and removal rules.
 */
package com.ibm.xasdi.runtime;

import static com.ibm.xasdi.runtime.RecordingLauncher.citizen;
import static com.ibm.xasdi.runtime.RecordingLauncher.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageQueue;

public class AgentManagerTest {

    /**
     * With 1 to 7 threads over 5 citizens, the thread count runs below, equal to and above the
     * citizen count.
     */
    @Test
    public void runCitizensRunsEachCitizenOnceWhateverTheNumberOfThreads() {
        // 5 citizens: 1 and 2 threads share them out, 3 and 4 take the split for a share of 1,
        // 5 to 7 start one activity a citizen.
        for (int nThreads = 1; nThreads <= 7; nThreads++) {
            AgentManager am = manager(nThreads, 1, 0, 5);
            am.runCitizens(7);
            for (long id = 0; id < 5; id++) {
                // [7] means exactly one call with the given time; a missed citizen gives [] and a
                // repeated one gives [7, 7].
                assertEquals("nThreads " + nThreads + ", citizen " + id, List.of(7L), citizen(am, id).steps);
            }
        }
    }

    @Test
    public void runDriversRunsEveryDriverOncePerPhaseAndEndsAPhaseBeforeTheNext() {
        // Uses 3 threads, 2 phases, drivers 100 to 104 and no citizens; one step therefore records
        // 5 × 2 = 10 calls.
        AgentManager am = manager(3, 2, 5, 0);
        am.runDrivers(4);
        List<String> calls = new ArrayList<>(RecordingLauncher.last.driverCalls);
        assertEquals(10, calls.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(calls.toString(), i < 5 ? ".0" : ".1", calls.get(i).substring(calls.get(i).length() - 2));
        }
        for (long id = 100; id < 105; id++) {
            assertTrue(calls.contains(id + "@4.0") && calls.contains(id + "@4.1"));
        }

        // With one phase the one-argument execute is used, so entries carry no phase suffix. They
        // are sorted because threads may record in any order.
        manager(3, 1, 5, 0).runDrivers(4);
        List<String> single = new ArrayList<>(RecordingLauncher.last.driverCalls);
        single.sort(null);
        assertEquals(List.of("100@4", "101@4", "102@4", "103@4", "104@4"), single);
    }

    @Test
    public void handleMessagesGivesBroadcastsBeforeOwnMessagesThenHandsTheQueueOn() {
        AgentManager am = manager(1, 1, 0, 2);
        MessageQueue q = new MessageQueue();
        // The own message for citizen 1 is added before the broadcast, yet the expected order is
        // broadcast first. This shows that delivery order does not follow insertion order.
        q.add(new Message(0, 1, 0, 0, "own"));
        q.add(new Message(0, -1, 0, 0, "all"));
        am.handleMessages(q);
        // Citizen 0 gets only the broadcast, because the other message is keyed to citizen 1.
        assertEquals(List.of("all"), citizen(am, 0).messages);
        assertEquals(List.of("all", "own"), citizen(am, 1).messages);
        // The same queue object reaches the launcher's receive exactly once, after the citizens
        // saw it.
        assertEquals(List.of(q), RecordingLauncher.last.received);
    }

    @Test
    public void registNewAgentsSkipsKnownIDsAndClearsTheBatch() {
        AgentManager am = manager(1, 1, 0, 2);
        RecordingLauncher.Citizen known = citizen(am, 1);
        // ID 1 is already registered, and ID 5 is new.
        am.mr.addNewCitizen(new RecordingLauncher.Citizen(1));
        am.mr.addNewCitizen(new RecordingLauncher.Citizen(5));
        am.registNewAgents();
        // Two existing IDs plus the one new ID make 3. The known citizen object stays in place,
        // and the repository's batch is empty afterwards.
        assertEquals(3, am.citizenIDList.size$O());
        assertSame(known, citizen(am, 1));
        assertEquals(5, citizen(am, 5).id);
        assertEquals(0, am.mr.getNumNewCitizens());
    }

    @Test
    public void diagnosticsPrintTheAgentsAndTheDriverMaps() {
        // Uses one driver with ID 100 and one citizen with ID 0, so each map below has a single
        // line.
        AgentManager am = manager(1, 1, 1, 1);
        am.setPID(3);
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(errors, true));
            am.printAgentRepository();
            am.echoTestMessage();
            am.showP2idMap();
            am.showID2PMap();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Standard output carries the two agent repositories and the PID line. Standard error
        // carries the two driver maps, index 0 to ID 100 and back.
        assertEquals(String.join(System.lineSeparator(), "citizenAgents : 0", "0<-->Agent, aid=(place ID, agentID)= (0,0)",
                "driverAgents : 0", "100<-->Agent, aid=(place ID, agentID)= (0,0)", "Agent Manager at a place : 3", ""),
                printed.toString());
        assertEquals(String.join(System.lineSeparator(), "Phys:100 -> Index:0 Place:0", "Index:0 -> Phys:100 Place:0", ""),
                errors.toString());
    }

    @Test
    public void agentRepositoryThrowsForAnUnknownAgentAndRemovesOnlyKnownOnes() {
        AgentRepository repository = new AgentRepository();
        // An unknown ID throws NoSuchElementException instead of returning null, while
        // removeAgent$O reports the same case as false.
        try {
            repository.getAgent(5);
            fail();
        } catch (NoSuchElementException expected) {
        }
        assertFalse(repository.removeAgent$O(5));
        repository.put(5, new Agent(new AgentID(0, 5), null));
        assertTrue(repository.removeAgent$O(5));
        assertFalse(repository.existAgent$O(5));
    }
}

/*
 * Checks AgentSimulator.updateCitizens on one manager. The manager is reached through the
 * simulator's place-local managers handle and is loaded with three recorded citizens. A single
 * list holds a remove, a move, an add and a message of another type; the test then checks the
 * emptied list, which agents remain, the ID list and the keys of citizenMap.
 */
package com.ibm.xasdi.runtime;

import static com.ibm.xasdi.runtime.RecordingLauncher.citizen;
import static com.ibm.xasdi.runtime.RecordingLauncher.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageList;

import x10.lang.Place;
import x10.lang.PlaceLocalHandle;
import x10.util.ArrayList;
import x10.util.HashMap;

public class AgentSimulatorTest {

    @Test
    public void updateCitizensRemovesMovesAndAddsAndDropsOtherTypes() {
        AgentSimulator simulator = new AgentSimulator(new AgentManager(1, 1), 1);
        // Fills managers the way a run does, so that updateCitizens finds this place's manager
        // through the handle.
        simulator.managers = PlaceLocalHandle.make__1$1x10$lang$PlaceLocalHandle$$T$2(AgentManager.$RTT, Place.places(),
                new AgentSimulator.$Closure$4(simulator));
        AgentManager am = simulator.managers.$apply$G();
        // Citizens 0, 1 and 2 come from a separately prepared launcher, through createAgents.
        am.createAgents(manager(1, 1, 0, 3).lp);
        RecordingLauncher.Citizen moving = citizen(am, 1);
        MessageList updates = new MessageList();
        updates.add(new Message(AgentSimulator.CITIZEN_REMOVE, 0, 0, 0, null));
        updates.add(new Message(AgentSimulator.CITIZEN_MOVE, 1, 0, 0, moving));
        updates.add(new Message(AgentSimulator.CITIZEN_ADD, 9, 0, 0, new RecordingLauncher.Citizen(9)));
        // Type 7 is none of CITIZEN_REMOVE, CITIZEN_MOVE or CITIZEN_ADD.
        updates.add(new Message(7, 2, 0, 0, null));

        simulator.updateCitizens(updates);

        // The list is consumed. Citizen 0 is gone, and ID 1 now holds a different object from the
        // message body. Citizen 9 is added and citizen 2 is untouched, giving 3 − 1 + 1 = 3 IDs.
        assertTrue(updates.isEmpty());
        assertFalse(am.citizenAgents.existAgent$O(0));
        assertNotSame(moving, citizen(am, 1));
        assertEquals(9, am.citizenAgents.getAgent(9).getAgentID().getAID$O());
        assertTrue(am.citizenAgents.existAgent$O(2));
        assertEquals(3, am.citizenIDList.size$O());
        // Only the moved and added citizens, 1 and 9, appear as keys of citizenMap.
        ArrayList<?> regionKeys = ((HashMap<?, ?>) simulator.citizenMap).keySet();
        assertEquals("[1, 9]", java.util.List.of(regionKeys.$apply$G(0), regionKeys.$apply$G(1)).toString());
    }
}

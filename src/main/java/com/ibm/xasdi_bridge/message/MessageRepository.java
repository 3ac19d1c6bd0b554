package com.ibm.xasdi_bridge.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.xasdi.runtime.AgentSimulator;
import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.simulator.CitizenProxy;

/**
 * The messages of one place: for every place p, the driver queue and the citizen queue that this
 * place holds for p, and the list of citizen removes, moves and adds to apply here. Drivers and
 * exchanges call it from concurrent activities.
 */
public class MessageRepository implements Serializable {
    private final int place;
    private MessageQueue[] driverQueues = new MessageQueue[0];
    private MessageQueue[] citizenQueues = new MessageQueue[0];
    private final MessageList moveList = new MessageList();
    private final List<CitizenProxy> newCitizens = new ArrayList<>();
    private boolean holding;
    private final MessageList heldDriverMessages = new MessageList();
    private final MessageList heldCitizenMessages = new MessageList();

    public MessageRepository(int place) {
        this.place = place;
    }

    /** Makes an empty driver queue and citizen queue for every place. */
    public synchronized void setUp(int nPlaces) {
        driverQueues = new MessageQueue[nPlaces];
        citizenQueues = new MessageQueue[nPlaces];
        for (int p = 0; p < nPlaces; p++) {
            driverQueues[p] = new MessageQueue();
            citizenQueues[p] = new MessageQueue();
        }
    }

    public synchronized MessageQueue getDriverMsgQ(int p) {
        return driverQueues[p];
    }

    public synchronized MessageQueue getCitizenMsgQ(int p) {
        return citizenQueues[p];
    }

    /** Files m in the driver queue of its destination place. */
    public synchronized void sendDriverMessage(Message m) {
        if (holding) {
            heldDriverMessages.add(m);
        } else {
            driverQueues[(int) m.getDestRegionID()].add(m);
        }
    }

    /**
     * Files m in the citizen queue of its destination place; a citizen remove, move or add whose
     * destination is this place goes into the move list instead.
     */
    public synchronized void sendCitizenMessage(Message m) {
        if (holding) {
            heldCitizenMessages.add(m);
        } else if (isCitizenUpdate(m) && m.getDestRegionID() == place) {
            moveList.add(m);
        } else {
            citizenQueues[(int) m.getDestRegionID()].add(m);
        }
    }

    /** true holds what is sent from then on; false sends what was held. */
    public synchronized void sendToReply(boolean hold) {
        holding = hold;
        if (!hold) {
            heldDriverMessages.forEach(this::sendDriverMessage);
            heldCitizenMessages.forEach(this::sendCitizenMessage);
            heldDriverMessages.clear();
            heldCitizenMessages.clear();
        }
    }

    /** Takes the citizen removes, moves and adds out of q, a citizen queue from place src, into the move list. */
    public synchronized void checkRemoteMessages(MessageQueue q, int src) {
        synchronized (q) {
            for (Iterator<MessageList> lists = q.messages.values().iterator(); lists.hasNext();) {
                MessageList list = lists.next();
                for (Iterator<Message> messages = list.iterator(); messages.hasNext();) {
                    Message m = messages.next();
                    if (isCitizenUpdate(m)) {
                        moveList.add(m);
                        messages.remove();
                    }
                }
                if (list.isEmpty()) {
                    lists.remove();
                }
            }
        }
    }

    private static boolean isCitizenUpdate(Message m) {
        int type = m.getType();
        return type == AgentSimulator.CITIZEN_REMOVE || type == AgentSimulator.CITIZEN_MOVE || type == AgentSimulator.CITIZEN_ADD;
    }

    public synchronized MessageList getMoveCitizenMessages() {
        return moveList;
    }

    /** Announces a citizen made during a step. */
    public synchronized void addNewCitizen(CitizenProxy c) {
        newCitizens.add(c);
    }

    public synchronized int getNumNewCitizens() {
        return newCitizens.size();
    }

    public synchronized CitizenProxy getNewCitizenProxy(int i) {
        return newCitizens.get(i);
    }

    public synchronized void clearNewCitizens() {
        newCitizens.clear();
    }
}

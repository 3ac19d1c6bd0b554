package com.ibm.xasdi_bridge.message;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.ibm.xasdi_bridge.Message;

/** Messages by the ID of the citizen they are for; -1 holds those for every citizen. */
public class MessageQueue implements Serializable {
    final Map<Long, MessageList> messages = new HashMap<>();

    public synchronized void add(Message m) {
        messages.computeIfAbsent(m.getCitizenID(), id -> new MessageList()).add(m);
    }

    /** The messages for citizen id, or null when there are none. */
    public synchronized MessageList getMessages(long id) {
        return messages.get(id);
    }

    public synchronized void clear() {
        messages.clear();
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
}

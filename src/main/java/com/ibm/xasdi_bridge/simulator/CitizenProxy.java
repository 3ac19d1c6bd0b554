package com.ibm.xasdi_bridge.simulator;

import java.io.Serializable;

import com.ibm.xasdi_bridge.message.MessageList;

/** A citizen of the scenario; it is copied when it moves to another place. */
public interface CitizenProxy extends Serializable {
    long getLocalID();

    /** Its step. */
    void execute(long time);

    void onMessages(MessageList messages);
}

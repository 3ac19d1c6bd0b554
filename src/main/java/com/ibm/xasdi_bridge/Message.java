package com.ibm.xasdi_bridge;

import java.io.Serializable;

/**
 * A message between agents. A region is a place id. citizenID is the citizen the message is for
 * or about, -1 for every citizen at the destination. Types 99, 100 and 101 are
 * AgentSimulator.CITIZEN_REMOVE, CITIZEN_MOVE and CITIZEN_ADD; a move or add carries the citizen
 * (a CitizenProxy) as its body.
 */
public class Message implements Serializable {
    private final int type;
    private final long citizenID;
    private final long origRegionID;
    private final long destRegionID;
    private final Object body;

    public Message(int type, long citizenID, long origRegionID, long destRegionID, Object body) {
        this.type = type;
        this.citizenID = citizenID;
        this.origRegionID = origRegionID;
        this.destRegionID = destRegionID;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public long getCitizenID() {
        return citizenID;
    }

    public long getOrigRegionID() {
        return origRegionID;
    }

    public long getDestRegionID() {
        return destRegionID;
    }

    public Object getBody() {
        return body;
    }
}

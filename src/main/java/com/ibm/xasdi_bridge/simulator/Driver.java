package com.ibm.xasdi_bridge.simulator;

/** A driver of the scenario. */
public interface Driver {
    long getID();

    /** Its step when the run has one phase. */
    void execute(long time);

    /** Its step in one phase of a run with several. */
    void execute(long time, int phase);
}

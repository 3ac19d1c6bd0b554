package com.ibm.xasdi_bridge.simulator;

import java.util.List;
import java.util.Properties;

import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageQueue;
import com.ibm.xasdi_bridge.message.MessageRepository;

/**
 * What a scenario implements. boot.xml's launcherName names the class, which has a public
 * constructor without arguments.
 */
public interface Launcher {
    /** Builds the drivers and citizens of place. */
    void prepare(Properties bootxml, int place, MessageRepository mr);

    List<Driver> getDrivers();

    List<CitizenProxy> getCitizens();

    /** Takes in the citizen that a move or add message carries. */
    CitizenProxy restoreCitizen(Message m);

    /** Gets each queue after this place's citizens have seen it. */
    void receive(MessageQueue q);

    /** Ends the run. */
    void complete();
}

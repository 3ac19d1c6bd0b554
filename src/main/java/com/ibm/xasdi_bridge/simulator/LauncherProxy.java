/*
 * Ties one place to its scenario. prepare builds the place's MessageRepository, makes the Launcher
 * class named by launcherName through its no-argument constructor, and hands both place and
 * repository to the launcher's prepare. Every later call forwards to that launcher, so prepare
 * must run before any of them; until it runs, mr and launcher are null and getMessageRepository
 * returns null.
 */
package com.ibm.xasdi_bridge.simulator;

import java.io.Serializable;
import java.util.Properties;

import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageQueue;
import com.ibm.xasdi_bridge.message.MessageRepository;

/** Joins the runtime at one place to the scenario's launcher and to the place's messages. */
public class LauncherProxy implements Serializable {
    private final int place;
    private MessageRepository mr;
    private Launcher launcher;

    /**
     * bootxml is not read here; only place is kept, and the work waits for prepare.
     */
    public LauncherProxy(Properties bootxml, int place) {
        this.place = place;
    }

    /** Makes the place's repository and the launcher named by launcherName, and prepares it. */
    public void prepare(Properties bootxml) {
        mr = new MessageRepository(place);
        String launcherName = bootxml.getProperty("launcherName");
        try {
            // A class that exists but is not a Launcher fails this cast with a ClassCastException,
            // which the catch below does not turn into an IllegalArgumentException.
            launcher = (Launcher) Class.forName(launcherName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing no-argument constructor or a constructor that throws all
            // end here, with the cause kept.
            throw new IllegalArgumentException("launcherName " + launcherName + " cannot be made", e);
        }
        launcher.prepare(bootxml, place, mr);
    }

    public MessageRepository getMessageRepository() {
        return mr;
    }

    public int getNumDrivers() {
        // Each call asks the launcher for its list again. Count and index should come from the
        // same moment, because a launcher such as Scenario builds a fresh citizen list on every
        // getCitizens call.
        return launcher.getDrivers().size();
    }

    public Driver getDriver(int i) {
        return launcher.getDrivers().get(i);
    }

    public int getNumCitizens() {
        return launcher.getCitizens().size();
    }

    public CitizenProxy getCitizenProxy(int i) {
        return launcher.getCitizens().get(i);
    }

    public CitizenProxy restoreCitizen(Message m) {
        return launcher.restoreCitizen(m);
    }

    public void sendMsgQ(MessageQueue q) {
        launcher.receive(q);
    }

    public void complete() {
        launcher.complete();
    }
}

/*
 * A scenario for runtime tests, with agents that record their calls. manager() takes it through
 * LauncherProxy and AgentManager.createAgents as a run does, so tests hold a real manager whose
 * agents are these recorders. citizen() pulls a recorded citizen back out of the manager's
 * repository. The static last points to the most recently prepared instance, where tests read the
 * shared driverCalls and received lists.
 */
package com.ibm.xasdi.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import com.ibm.xasdi_bridge.Message;
import com.ibm.xasdi_bridge.message.MessageList;
import com.ibm.xasdi_bridge.message.MessageQueue;
import com.ibm.xasdi_bridge.message.MessageRepository;
import com.ibm.xasdi_bridge.simulator.CitizenProxy;
import com.ibm.xasdi_bridge.simulator.Driver;
import com.ibm.xasdi_bridge.simulator.Launcher;
import com.ibm.xasdi_bridge.simulator.LauncherProxy;

/** A scenario for the tests: boot items drivers and citizens say how many; its agents note their calls. It can be copied to another place. */
public class RecordingLauncher implements Launcher, Serializable {
    /**
     * Overwritten by each prepare, so it must be read right after the manager() call it belongs
     * to.
     */
    static RecordingLauncher last;

    /**
     * Synchronized because drivers run from several threads, and all drivers append to this one
     * list.
     */
    final List<String> driverCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * A plain list; receive appends each queue that the manager hands on, in call order.
     */
    final List<MessageQueue> received = new ArrayList<>();
    private final List<Driver> drivers = new ArrayList<>();
    private final List<CitizenProxy> citizens = new ArrayList<>();

    /** A manager at place 0 whose agents come from this launcher, as createAgents makes them. */
    static AgentManager manager(int nThreads, int nPhases, int drivers, int citizens) {
        Properties bootxml = new Properties();
        bootxml.setProperty("launcherName", RecordingLauncher.class.getName());
        bootxml.setProperty("drivers", Integer.toString(drivers));
        bootxml.setProperty("citizens", Integer.toString(citizens));
        // The proxy is always built for place 0.
        LauncherProxy lp = new LauncherProxy(bootxml, 0);
        lp.prepare(bootxml);
        AgentManager am = new AgentManager(nThreads, nPhases);
        am.createAgents(lp);
        return am;
    }

    static Citizen citizen(AgentManager am, long id) {
        // getAgent throws NoSuchElementException for an unknown ID. The casts assume the agent
        // wraps a RecordingLauncher.Citizen.
        return (Citizen) ((CitizenAgent) am.citizenAgents.getAgent(id)).getCitizen();
    }

    @Override
    public void prepare(Properties bootxml, int place, MessageRepository mr) {
        last = this;
        for (int i = 0; i < Integer.parseInt(bootxml.getProperty("drivers")); i++) {
            // Driver IDs start at 100, so 5 drivers get 100 to 104. These never collide with
            // citizen IDs 0 to n−1 while there are fewer than 100 citizens.
            drivers.add(new Recorder(100 + i, driverCalls));
        }
        for (int i = 0; i < Integer.parseInt(bootxml.getProperty("citizens")); i++) {
            citizens.add(new Citizen(i));
        }
    }

    @Override
    public List<Driver> getDrivers() {
        return drivers;
    }

    @Override
    public List<CitizenProxy> getCitizens() {
        return citizens;
    }

    @Override
    public CitizenProxy restoreCitizen(Message m) {
        // Returns the carried body itself; no copy is made here.
        return (CitizenProxy) m.getBody();
    }

    @Override
    public void receive(MessageQueue q) {
        received.add(q);
    }

    @Override
    public void complete() {
    }

    static class Recorder implements Driver, Serializable {
        final long id;
        final List<String> calls;

        Recorder(long id, List<String> calls) {
            this.id = id;
            this.calls = calls;
        }

        public long getID() {
            return id;
        }

        public void execute(long time) {
            // One-phase entry, for example "101@4".
            calls.add(id + "@" + time);
        }

        public void execute(long time, int phase) {
            calls.add(id + "@" + time + "." + phase);
        }
    }

    static class Citizen implements CitizenProxy {
        final long id;
        /**
         * Both lists are synchronized because citizen steps and message deliveries may come from
         * concurrent activities.
         */
        final List<Long> steps = Collections.synchronizedList(new ArrayList<>());
        final List<Object> messages = Collections.synchronizedList(new ArrayList<>());

        Citizen(long id) {
            this.id = id;
        }

        public long getLocalID() {
            return id;
        }

        public void execute(long time) {
            steps.add(time);
        }

        public void onMessages(MessageList list) {
            // Keeps only the bodies, in delivery order.
            list.forEach(m -> messages.add(m.getBody()));
        }
    }
}

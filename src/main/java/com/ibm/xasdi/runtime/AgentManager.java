/*
 * Keeps one place's citizen and driver agents, built from a launcher proxy, and runs them through
 * simulation steps. createAgents must run first: it stores the launcher proxy and its message
 * repository, fills driverAgents together with the id2pMap/p2idMap index tables, and fills
 * citizenAgents together with the citizenIDList order that later calls rely on. runCitizens and
 * runDrivers split those agents across nThreads parallel activities, and return only after every
 * activity has finished. Each closure class below carries the shared list, repository and time
 * into one activity. registNewAgents, addCitizen and removeCitizen$O keep citizenAgents and
 * citizenIDList in step, and handleMessages hands a message queue to every citizen before passing
 * it back to the launcher proxy.
 */
package com.ibm.xasdi.runtime;

import com.ibm.xasdi_bridge.message.MessageList;
import com.ibm.xasdi_bridge.message.MessageQueue;
import com.ibm.xasdi_bridge.message.MessageRepository;
import com.ibm.xasdi_bridge.simulator.CitizenProxy;
import com.ibm.xasdi_bridge.simulator.Driver;
import com.ibm.xasdi_bridge.simulator.LauncherProxy;

import java.io.IOException;
import java.io.ObjectStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import x10.core.Int;
import x10.core.Ref;
import x10.core.concurrent.AtomicInteger;
import x10.core.fun.VoidFun_0_0;
import x10.io.Console;
import x10.lang.ExceptionInInitializer;
import x10.lang.Iterator;
import x10.lang.PlaceLocalHandle;
import x10.lang.WrappedThrowable;
import x10.rtt.NamedType;
import x10.rtt.ParameterizedType;
import x10.rtt.RuntimeType;
import x10.rtt.StaticVoidFunType;
import x10.rtt.Type;
import x10.rtt.Types;
import x10.runtime.impl.java.InitDispatcher;
import x10.runtime.impl.java.X10Generated;
import x10.serialization.SerializationProxy;
import x10.serialization.X10JavaDeserializer;
import x10.serialization.X10JavaSerializable;
import x10.serialization.X10JavaSerializer;
import x10.util.ArrayList;
import x10.util.HashMap;
import x10.util.Map;
import x10.x10rt.X10RT;
import x10.xrx.FinishState;

/**
 * The System[] constructor only allocates. The nThreads/nPhases constructor then runs the init
 * method. The deserializer reuses the bare allocation and fills the fields itself.
 */
@X10Generated
public class AgentManager extends Ref implements X10JavaSerializable {
    /**
     * Runtime type descriptor registered under the fully qualified class name; $getRTT returns it
     * for runtime type checks and casts.
     */
    public static final RuntimeType<AgentManager> $RTT = (RuntimeType) NamedType.make("com.ibm.xasdi.runtime.AgentManager",
            AgentManager.class);

    /**
     * Place id copied into every AgentID that createAgents and registNewAgents build; it stays 0
     * from the field initializer unless setPID runs first.
     */
    public long pid;
    /**
     * Citizen agents keyed by the citizen's local ID; the code below pairs each put here with an
     * add to citizenIDList.
     */
    public AgentRepository citizenAgents;
    /**
     * Citizen IDs in insertion order. runCitizens indexes into this list to split the work, and
     * registNewAgents and removeCitizen$O test membership here rather than in citizenAgents.
     */
    public ArrayList<x10.core.Long> citizenIDList;
    /**
     * Number of drivers reported by the launcher proxy; it bounds the strided loops in $Closure$2
     * and $Closure$3.
     */
    public int nDrivers;
    /**
     * Driver agents keyed by Driver.getID(), not by their index.
     */
    public AgentRepository driverAgents;
    /**
     * Maps a driver's index 0..nDrivers-1 to its Driver.getID() key. This is how the driver
     * closures turn their loop counter into a lookup in driverAgents.
     */
    public HashMap<x10.core.Long, x10.core.Long> id2pMap;
    /**
     * Inverse of id2pMap: maps a Driver.getID() key to its index.
     */
    public HashMap<x10.core.Long, x10.core.Long> p2idMap;
    public LauncherProxy lp;
    public MessageRepository mr;
    /**
     * Number of parallel activities that runCitizens and runDrivers start; runCitizens divides the
     * citizen count by it, so it must be nonzero there.
     */
    public int nThreads;
    /**
     * Handle to the AgentManager instances per place, stored by
     * setPLH__0$1com$ibm$xasdi$runtime$AgentManager$2 and carried through serialization.
     */
    public PlaceLocalHandle<AgentManager> managers;
    /**
     * Number of driver phases; runDrivers runs the phases one after another only when this is
     * above 1.
     */
    public int nPhases;
    /**
     * Read through get$logger, which loads it on first use; it is static, so it is not part of a
     * serialized manager.
     */
    private static Log logger;

    public RuntimeType<?> $getRTT() {
        return $RTT;
    }

    /**
     * The class has no type parameters, so there is no parameter type to return for any index.
     */
    public Type<?> $getParam(int i) {
        return null;
    }

    /**
     * Java serialization writes a SerializationProxy in place of this object, so the serializer
     * methods below decide the wire form.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new SerializationProxy(this);
    }

    /**
     * Reads fields in exactly the order $_serialize writes them, alphabetical by name. Changing
     * either method alone shifts every later field.
     */
    public static X10JavaSerializable $_deserialize_body(AgentManager manager, X10JavaDeserializer deserializer)
            throws IOException {
        manager.citizenAgents = (AgentRepository) deserializer.readObject();
        manager.citizenIDList = (ArrayList) deserializer.readObject();
        manager.driverAgents = (AgentRepository) deserializer.readObject();
        manager.id2pMap = (HashMap) deserializer.readObject();
        manager.lp = (LauncherProxy) deserializer.readObject();
        manager.managers = (PlaceLocalHandle) deserializer.readObject();
        manager.mr = (MessageRepository) deserializer.readObject();
        manager.nDrivers = deserializer.readInt();
        manager.nPhases = deserializer.readInt();
        manager.nThreads = deserializer.readInt();
        manager.p2idMap = (HashMap) deserializer.readObject();
        manager.pid = deserializer.readLong();
        return manager;
    }

    /**
     * Allocates through the bare constructor and records the reference before reading any field. A
     * back-reference to this manager inside the stream, such as a closure's out$$, then resolves
     * to this same object.
     */
    public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
        AgentManager manager = new AgentManager(null);
        deserializer.record_reference(manager);
        return $_deserialize_body(manager, deserializer);
    }

    /**
     * Write order must stay in step with $_deserialize_body.
     */
    public void $_serialize(X10JavaSerializer serializer) throws IOException {
        serializer.write(citizenAgents);
        serializer.write(citizenIDList);
        serializer.write(driverAgents);
        serializer.write(id2pMap);
        serializer.write(lp);
        serializer.write(managers);
        serializer.write(mr);
        serializer.write(nDrivers);
        serializer.write(nPhases);
        serializer.write(nThreads);
        serializer.write(p2idMap);
        serializer.write(pid);
    }

    // constructor just for allocation
    public AgentManager(System[] systems) {}

    // constructor
    public AgentManager(int nThreads, int nPhases) {
        // Allocates first; all field setup happens in the init method.
        this(null);
        com$ibm$xasdi$runtime$AgentManager$$init$S(nThreads, nPhases);
    }

    /**
     * The field initializers run first and reset nThreads to 0, so the two parameters are assigned
     * after them; swapping the order would lose both values. Returns this so the call can follow
     * allocation directly.
     */
    public final AgentManager com$ibm$xasdi$runtime$AgentManager$$init$S(int nThreads, int nPhases) {
        __fieldInitializers_com_ibm_xasdi_runtime_AgentManager();
        this.nThreads = nThreads;
        this.nPhases = nPhases;
        // Each repository and list is allocated and then set up by its own init method.
        AgentRepository citizenRepository = new AgentRepository((System[]) null);
        citizenRepository.com$ibm$xasdi$runtime$AgentRepository$$init$S();
        citizenAgents = citizenRepository;
        // LONG is passed explicitly as the list's runtime element type.
        ArrayList idList = new ArrayList(null, Types.LONG);
        idList.x10$util$ArrayList$$init$S();
        citizenIDList = idList;
        AgentRepository driverRepository = new AgentRepository((System[]) null);
        driverRepository.com$ibm$xasdi$runtime$AgentRepository$$init$S();
        driverAgents = driverRepository;
        return this;
    }

    /**
     * Prints both repositories to standard output. Each is headed by the current place id and
     * printed as one "key<-->agent" line per entry.
     */
    public void printAgentRepository() {
        Console.get$OUT().println("citizenAgents : " + x10.core.Long.$box(X10RT.here().id));
        Iterator iterator = citizenAgents.entries().iterator();
        while (iterator.hasNext$O()) {
            Map.Entry entry = (Map.Entry) iterator.next$G();
            Console.get$OUT().println(entry.getKey$G() + "<-->" + entry.getValue$G());
        }

        Console.get$OUT().println("driverAgents : " + x10.core.Long.$box(X10RT.here().id));
        Iterator driverIterator = driverAgents.entries().iterator();
        while (driverIterator.hasNext$O()) {
            Map.Entry entry = (Map.Entry) driverIterator.next$G();
            Console.get$OUT().println(entry.getKey$G() + "<-->" + entry.getValue$G());
        }
    }

    /**
     * Delegates to the launcher proxy; lp is null until createAgents runs.
     */
    public void complete() {
        lp.complete();
    }

    /**
     * Returns the field itself, so callers see and can change the same agents that runCitizens and
     * handleMessages use.
     */
    public AgentRepository getAgentRepository() {
        return citizenAgents;
    }

    /**
     * Call before createAgents, because each AgentID copies pid when it is created.
     */
    public void setPID(long pid) {
        this.pid = pid;
    }

    public void setPLH__0$1com$ibm$xasdi$runtime$AgentManager$2(PlaceLocalHandle managers) {
        this.managers = managers;
    }

    public void echoTestMessage() {
        Console.get$OUT().println("Agent Manager at a place : " + x10.core.Long.$box(pid));
    }

    /**
     * Builds all agents from the launcher proxy. Drivers come first, each stored under its Driver
     * ID key and recorded with its index in both index maps; citizens follow, stored under their
     * local IDs. Both AgentID sequences start at 0, so a driver and a citizen can share the same
     * aid within one place.
     */
    public void createAgents(LauncherProxy lp) {
        this.lp = lp;
        mr = lp.getMessageRepository();
        this.nDrivers = lp.getNumDrivers();
        // The message repository is sized by the total number of places.
        mr.setUp((int) X10RT.numPlaces());
        get$logger().info("Drivers = " + Int.$box(nDrivers));

        // drivers
        for (int i = 0; i < this.nDrivers; i++) {
            Driver driver = lp.getDriver(i);
            long key = driver.getID();
            // For example, driver index 2 with ID 57 gives p2idMap 57->2 and id2pMap 2->57.
            p2idMap.put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), x10.core.Long.$box(i));
            id2pMap.put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(i), x10.core.Long.$box(key));
            DriverAgent da = new DriverAgent(null);
            AgentID aid = new AgentID(null);
            // The driver's AgentID uses its index, not its Driver ID.
            aid.pid = pid;
            aid.aid = i;
            da.com$ibm$xasdi$runtime$DriverAgent$$init$S(aid, this, driver);
            // If a later driver has the same Driver ID, it replaces the earlier entry in
            // driverAgents and p2idMap, while id2pMap keeps both indexes pointing at that ID.
            driverAgents.put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), da);
        }

        // citizens
        int numCitizens = lp.getNumCitizens();
        get$logger().info("Citizens = " + Int.$box(numCitizens));
        for (int i = 0; i < numCitizens; i++) {
            CitizenProxy citizen = lp.getCitizenProxy(i);
            long key = citizen.getLocalID();
            CitizenAgent ca = new CitizenAgent(null);
            AgentID aid = new AgentID(null);
            aid.pid = pid;
            aid.aid = i;
            ca.com$ibm$xasdi$runtime$CitizenAgent$$init$S(aid, this, citizen);
            citizenAgents.put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), ca);
            // Citizens are appended in launcher order, and this order fixes the index ranges that
            // runCitizens assigns to threads.
            citizenIDList.add__0x10$util$ArrayList$$T$O(x10.core.Long.$box(key));
        }
    }

    /**
     * Adopts the citizens queued in the message repository since the last call. IDs already in
     * citizenIDList are skipped, so an ID repeated within the batch is added once. The queue is
     * then cleared so the next call starts empty.
     */
    public void registNewAgents() {
        int numNewCitizens = mr.getNumNewCitizens();
        get$logger().info("New Citizens = " + Int.$box(numNewCitizens));
        for (int i = 0; i < numNewCitizens; i++) {
            CitizenProxy agent = mr.getNewCitizenProxy(i);
            long key = agent.getLocalID();
            if (!citizenIDList.contains__0x10$util$ArrayList$$T$O(x10.core.Long.$box(key))) {
                CitizenAgent ca = new CitizenAgent(null);
                AgentID aid = new AgentID(null);
                aid.pid = pid;
                // aid is the position in this batch and starts again at 0 on each call, so it can
                // match an aid given by createAgents.
                aid.aid = i;
                ca.com$ibm$xasdi$runtime$CitizenAgent$$init$S(aid, this, agent);
                citizenAgents.put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), ca);
                citizenIDList.add__0x10$util$ArrayList$$T$O(x10.core.Long.$box(key));
            }
        }
        mr.clearNewCitizens();
    }

    /**
     * Rebuilds a citizen from a message through the launcher proxy and registers it. Unlike
     * registNewAgents, the AgentID takes the current place's id and the citizen's local ID, and it
     * adds the citizen without testing citizenIDList.
     */
    public void addCitizen(com.ibm.xasdi_bridge.Message message) {
        CitizenProxy citizen = lp.restoreCitizen(message);
        long clid = citizen.getLocalID();
        AgentID aid = new AgentID(null);
        aid.pid = X10RT.here().id;
        aid.aid = clid;
        CitizenAgent ca = new CitizenAgent(null);
        ca.com$ibm$xasdi$runtime$CitizenAgent$$init$S(aid, this, citizen);
        citizenAgents.put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(clid), ca);
        citizenIDList.add__0x10$util$ArrayList$$T$O(x10.core.Long.$box(clid));
    }

    /**
     * Only when the list holds clid does it remove the ID from both the list and the map and
     * return true; otherwise it changes nothing and returns false.
     */
    public boolean removeCitizen$O(long clid) {
        if (citizenIDList.contains__0x10$util$ArrayList$$T$O(x10.core.Long.$box(clid))) {
            citizenIDList.remove__0x10$util$ArrayList$$T$O(x10.core.Long.$box(clid));
            citizenAgents.remove__0x10$util$HashMap$$K$G(x10.core.Long.$box(clid));
            return true;
        }
        return false;
    }

    /**
     * Runs every listed citizen once at time t and returns after all activities finish. With fewer
     * citizens than threads it starts one activity per citizen; otherwise nThreads activities each
     * take a contiguous index range.
     */
    public void runCitizens(long t) {
        long citizenIDSize = citizenIDList.size$O();
        // Integer division: 3 citizens and 4 threads give 0, which takes the per-citizen branch.
        // An empty list also gives 0, and that branch then starts nothing because lastIdx is -1.
        long nAgentsPerThread = citizenIDSize / nThreads;
        if (nAgentsPerThread == 0L) {
            // fewer citizens than threads: one activity per citizen
            x10.xrx.Runtime.ensureNotInAtomic();
            // Opens a finish scope; stopFinish in the finally block waits for every activity
            // spawned inside it.
            FinishState state = x10.xrx.Runtime.startFinish();
            // Time is passed in a one-element array that all activities share by reference.
            long[] time = new long[1];
            time[0] = t;
            try {
                long lastIdx = citizenIDSize - 1L;
                for (long idx = 0L; idx <= lastIdx; idx += 1L) {
                    x10.xrx.Runtime.runAsync(new $Closure$0(this, citizenIDList, idx, citizenAgents, time, null));
                }
            } catch (Throwable e) {
                // An exception thrown while spawning is pushed onto the finish state before
                // stopFinish runs in the finally block.
                x10.xrx.Runtime.pushException(e);
                throw new RuntimeException();
            } finally {
                x10.xrx.Runtime.stopFinish(state);
            }
        } else {
            // one activity per thread, each running a range of citizens
            x10.xrx.Runtime.ensureNotInAtomic();
            FinishState state = x10.xrx.Runtime.startFinish();
            long[] agentsPerThread = new long[1];
            // Wrapped in an array so each $Closure$1 reads the same count.
            agentsPerThread[0] = nAgentsPerThread;
            long[] timeCounter = new long[1];
            timeCounter[0] = t;
            try {
                // Exactly nThreads activities, indexed 0..nThreads-1; $Closure$1 turns each index
                // into a citizen range, e.g. 10 citizens on 3 threads gives a count of 3 per
                // thread.
                long lastThread = nThreads - 1L;
                for (long tIdx = 0L; tIdx <= lastThread; tIdx += 1L) {
                    x10.xrx.Runtime.runAsync(new $Closure$1(this, agentsPerThread, tIdx, citizenIDSize, citizenIDList,
                            citizenAgents, timeCounter, null));
                }
            } catch (Throwable e) {
                x10.xrx.Runtime.pushException(e);
                throw new RuntimeException();
            } finally {
                x10.xrx.Runtime.stopFinish(state);
            }
        }
    }

    /**
     * Runs every driver at time t across nThreads strided activities. With more than one phase,
     * each phase gets its own finish, so all drivers complete phase p before any starts phase p+1.
     * Otherwise a single finish runs each driver once, without a phase.
     */
    public void runDrivers(long t) {
        int nPhases = this.nPhases;
        int nThreads = this.nThreads;
        // nPhases of 0 or 1 both take the single pass below.
        if (nPhases > 1L) {
            int lastPhase = nPhases - 1;
            for (int phase = 0; phase <= lastPhase; phase++) {
                x10.xrx.Runtime.ensureNotInAtomic();
                FinishState state = x10.xrx.Runtime.startFinish();
                long[] time = new long[1];
                time[0] = t;
                try {
                    int lastThread = nThreads - 1;
                    for (int threadIndex = 0; threadIndex <= lastThread; threadIndex++) {
                        // Activity threadIndex visits drivers threadIndex, threadIndex+nThreads
                        // and so on. With 3 threads and 7 drivers, activity 0 runs 0, 3, 6,
                        // activity 1 runs 1, 4 and activity 2 runs 2, 5.
                        x10.xrx.Runtime.runAsync(new $Closure$2(this, threadIndex, id2pMap, driverAgents, time, phase,
                                nThreads, null));
                    }
                } catch (Throwable e) {
                    x10.xrx.Runtime.pushException(e);
                    throw new RuntimeException();
                } finally {
                    x10.xrx.Runtime.stopFinish(state);
                }
                t = time[0];
            }
            return;
        }
        // Single-phase path: the same strided split as above, with $Closure$3 calling run without
        // a phase.
        x10.xrx.Runtime.ensureNotInAtomic();
        FinishState state = x10.xrx.Runtime.startFinish();
        long[] time = new long[1];
        time[0] = t;
        try {
            int lastThread = nThreads - 1;
            for (int threadIndex = 0; threadIndex <= lastThread; threadIndex++) {
                x10.xrx.Runtime.runAsync(new $Closure$3(this, threadIndex, id2pMap, driverAgents, time, nThreads, null));
            }
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(state);
        }
    }

    /**
     * Hands a queue to every citizen at this place, then passes the queue to the launcher proxy,
     * which happens only after all citizens have received their lists.
     */
    public void handleMessages(MessageQueue q) {
        // messages addressed to every citizen
        MessageList allMessages = q.getMessages(-1L);
        // Iterates the keys of citizenAgents, so only agents in the map receive messages, whatever
        // citizenIDList holds.
        Iterator iterator = citizenAgents.keySet().iterator();
        while (iterator.hasNext$O()) {
            long id = x10.core.Long.$unbox((x10.core.Long) iterator.next$G());
            CitizenProxy c = ((CitizenAgent) Types.cast(citizenAgents.getAgent(id), CitizenAgent.$RTT))
                    .getCitizen();
            // The broadcast list is fetched once and the same list goes to every citizen; null
            // means there is nothing to broadcast.
            if (allMessages != null) {
                c.onMessages(allMessages);
            }
            // The citizen's own list, keyed by its local ID, is delivered after the broadcast
            // list; null means there is none.
            MessageList messages = q.getMessages(id);
            if (messages != null) {
                c.onMessages(messages);
            }
        }
        lp.sendMsgQ(q);
    }

    /**
     * Prints each Driver ID -> index pair to standard error, tagged with the current place id.
     */
    public void showP2idMap() {
        Iterator iterator = p2idMap.entries().iterator();
        while (iterator.hasNext$O()) {
            Map.Entry entry = (Map.Entry) iterator.next$G();
            Console.get$ERR().println("Phys:" + entry.getKey$G() + " -> Index:" + entry.getValue$G() + " Place:"
                    + x10.core.Long.$box(X10RT.here().id));
        }
    }

    /**
     * Prints each index -> Driver ID pair to standard error, tagged with the current place id.
     */
    public void showID2PMap() {
        Iterator iterator = id2pMap.entries().iterator();
        while (iterator.hasNext$O()) {
            Map.Entry entry = (Map.Entry) iterator.next$G();
            Console.get$ERR().println("Index:" + entry.getKey$G() + " -> Phys:" + entry.getValue$G() + " Place:"
                    + x10.core.Long.$box(X10RT.here().id));
        }
    }

    public final AgentManager com$ibm$xasdi$runtime$AgentManager$$this$com$ibm$xasdi$runtime$AgentManager() {
        return this;
    }

    /**
     * Resets the defaults and creates fresh empty index maps. It is called at the start of init,
     * so anything init assigns afterwards wins.
     */
    public final void __fieldInitializers_com_ibm_xasdi_runtime_AgentManager() {
        pid = 0L;
        nDrivers = 0;
        HashMap idToPhys = new HashMap(null, Types.LONG, Types.LONG);
        idToPhys.x10$util$HashMap$$init$S();
        id2pMap = idToPhys;
        HashMap physToId = new HashMap(null, Types.LONG, Types.LONG);
        physToId.x10$util$HashMap$$init$S();
        p2idMap = physToId;
        lp = null;
        mr = null;
        nThreads = 0;
        // managers starts as the zero value of PlaceLocalHandle of AgentManager until the setter
        // stores one.
        managers = (PlaceLocalHandle) Types.zeroValue((Type) ParameterizedType.make(PlaceLocalHandle.$RTT, $RTT));
    }

    // 0: uninitialized, 1: initializing, 2: done, 3: error
    private static final AtomicInteger initStatus$logger = new AtomicInteger(0);
    private static ExceptionInInitializer exception$logger;

    /**
     * Loads the "XASDILOG" logger once and coordinates concurrent callers through
     * initStatus$logger. The first two checks return the logger, or rethrow a stored failure,
     * without taking the init lock.
     */
    public static Log get$logger() {
        if (initStatus$logger.get() == 2) {
            return logger;
        }
        if (initStatus$logger.get() == 3) {
            throw exception$logger;
        }
        // Only the caller that moves the status from 0 to 1 calls LogFactory; waiting callers are
        // woken once the status becomes 2 or 3.
        if (initStatus$logger.compareAndSet(0, 1)) {
            try {
                logger = LogFactory.getLog("XASDILOG");
            } catch (Throwable e) {
                // The failure is stored before the status is set and waiters are woken, so each of
                // them, and any later caller, throws the same ExceptionInInitializer.
                exception$logger = new ExceptionInInitializer(e);
                initStatus$logger.set(3);
                InitDispatcher.lockInitialized();
                InitDispatcher.notifyInitialized();
                throw exception$logger;
            }
            initStatus$logger.set(2);
            InitDispatcher.lockInitialized();
            InitDispatcher.notifyInitialized();
        } else if (initStatus$logger.get() < 2) {
            InitDispatcher.lockInitialized();
            while (initStatus$logger.get() < 2) {
                InitDispatcher.awaitInitialized();
            }
            InitDispatcher.unlockInitialized();
            if (initStatus$logger.get() == 3) {
                throw exception$logger;
            }
        }
        return logger;
    }

    // runs a single citizen
    @X10Generated
    public static final class $Closure$0 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        /**
         * Function type descriptor: this closure is a void function with no arguments.
         */
        public static final RuntimeType<$Closure$0> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$0.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentManager out$$;
        public ArrayList<x10.core.Long> citizenIDList;
        /**
         * Index into citizenIDList of the single citizen this activity runs.
         */
        public long i$8439;
        public AgentRepository citizenAgents;
        /**
         * Shared one-element time array from runCitizens.
         */
        public long[] $time$8600;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        /**
         * Fields are read in exactly the order $_serialize writes them.
         */
        public static X10JavaSerializable $_deserialize_body($Closure$0 closure, X10JavaDeserializer deserializer)
                throws IOException {
            closure.$time$8600 = (long[]) deserializer.readObject();
            closure.citizenAgents = (AgentRepository) deserializer.readObject();
            closure.citizenIDList = (ArrayList) deserializer.readObject();
            closure.i$8439 = deserializer.readLong();
            closure.out$$ = (AgentManager) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$0 closure = new $Closure$0(null);
            // Records the closure before reading its fields, so references back to it resolve to
            // this instance.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write($time$8600);
            serializer.write(citizenAgents);
            serializer.write(citizenIDList);
            serializer.write(i$8439);
            serializer.write(out$$);
        }

        // constructor just for allocation
        public $Closure$0(System[] systems) {}

        /**
         * Empty type used only as the trailing constructor parameter; runCitizens passes null for
         * it.
         */
        public static final class __1$1x10$lang$Long$2 {}

        public void $apply() {
            try {
                try {
                    // Looks up the ID at index i$8439 and runs that citizen with the shared time.
                    // Unlike $Closure$1, it casts the agent without an existence check.
                    long id = x10.core.Long.$unbox(citizenIDList.$apply$G(i$8439));
                    ((CitizenAgent) Types.cast(citizenAgents.getAgent(id), CitizenAgent.$RTT)).run($time$8600[0]);
                    return;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw Types.EXCEPTION.isInstance(e) ? (RuntimeException) e
                            : new WrappedThrowable(e);
                }
            } catch (Throwable undeclared$) {
                // rethrow$ throws through an unchecked generic cast, which lets any Throwable
                // leave $apply without a throws clause.
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Stores references to the list, repository and time array, so the activity works on the
         * manager's current collections.
         */
        public $Closure$0(AgentManager manager, ArrayList<x10.core.Long> citizenIDList, long index,
                AgentRepository citizenAgents, long[] time, __1$1x10$lang$Long$2 dummy) {
            out$$ = manager;
            this.citizenIDList = citizenIDList;
            i$8439 = index;
            this.citizenAgents = citizenAgents;
            $time$8600 = time;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // runs the range of citizens assigned to one thread
    @X10Generated
    public static final class $Closure$1 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$1> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$1.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentManager out$$;
        /**
         * Per-thread count from runCitizens; it is at least 1 on this path.
         */
        public long[] $nAgentsPerThread$8601;
        public long i$8490;
        /**
         * Citizen count taken when runCitizens started; the last thread runs through index
         * nCitizens-1.
         */
        public long nCitizens;
        public ArrayList<x10.core.Long> citizenIDList;
        public AgentRepository citizenAgents;
        public long[] $time$8602;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$1 closure, X10JavaDeserializer deserializer)
                throws IOException {
            closure.$nAgentsPerThread$8601 = (long[]) deserializer.readObject();
            closure.$time$8602 = (long[]) deserializer.readObject();
            closure.citizenAgents = (AgentRepository) deserializer.readObject();
            closure.citizenIDList = (ArrayList) deserializer.readObject();
            closure.i$8490 = deserializer.readLong();
            closure.nCitizens = deserializer.readLong();
            closure.out$$ = (AgentManager) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$1 closure = new $Closure$1(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write($nAgentsPerThread$8601);
            serializer.write($time$8602);
            serializer.write(citizenAgents);
            serializer.write(citizenIDList);
            serializer.write(i$8490);
            serializer.write(nCitizens);
            serializer.write(out$$);
        }

        // constructor just for allocation
        public $Closure$1(System[] systems) {}

        public static final class __4$1x10$lang$Long$2 {}

        public void $apply() {
            try {
                try {
                    // start of ids
                    long fst;
                    // With a count other than 1, thread i starts at i*count; e.g. 10 citizens on 3
                    // threads with count 3 give starts 0, 3, 6. With a count of 1, threads after 0
                    // start at i+1, because thread 0 takes two citizens.
                    if ($nAgentsPerThread$8601[0] != 1L || i$8490 == 0L) {
                        fst = i$8490 * $nAgentsPerThread$8601[0];
                    } else {
                        fst = i$8490 * $nAgentsPerThread$8601[0] + 1L;
                    }

                    // end of ids
                    long lst;
                    // In the normal case a range ends at (i+1)*count-1, giving 0..2, 3..5, 6..8 in
                    // the example. With a count of 1, thread i ends at i+1, so 5 citizens on 4
                    // threads give 0..1, 2, 3, 4.
                    if ($nAgentsPerThread$8601[0] != 1L) {
                        lst = (i$8490 + 1L) * $nAgentsPerThread$8601[0] - 1L;
                    } else {
                        lst = (i$8490 + 1L) * $nAgentsPerThread$8601[0];
                    }

                    // for remain part
                    if (lst >= nCitizens) {
                        // Clamps the end to the last index. For example, 4 citizens on 4 threads
                        // give a count of 1: thread 3 gets 4..3 after clamping and runs nothing,
                        // while thread 0 takes 0..1.
                        lst = nCitizens - 1L;
                    }

                    // for the last thread
                    long lastThread = out$$.nThreads - 1L;
                    // The last thread extends to the end of the list and picks up the remainder;
                    // in the 10-citizen example, thread 2 runs 6..9.
                    if (i$8490 == lastThread) {
                        lst = nCitizens - 1L;
                    }

                    // run
                    for (long idx = fst; idx <= lst; idx += 1L) {
                        // Runs each index in the inclusive range [fst, lst]; an empty range (fst >
                        // lst) runs nothing.
                        long id = x10.core.Long.$unbox(citizenIDList.$apply$G(idx));
                        // IDs whose agent is no longer in citizenAgents are skipped.
                        if (citizenAgents.existAgent$O(id)) {
                            ((CitizenAgent) Types.cast(citizenAgents.getAgent(id), CitizenAgent.$RTT))
                                    .run($time$8602[0]);
                        }
                    }
                    return;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    // Same exception handling as $Closure$0: Errors pass through, and other
                    // throwables leave as RuntimeException or WrappedThrowable.
                    throw Types.EXCEPTION.isInstance(e) ? (RuntimeException) e
                            : new WrappedThrowable(e);
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * threadIndex chooses which citizen range this activity runs; the arrays and collections
         * are stored by reference.
         */
        public $Closure$1(AgentManager manager, long[] nAgentsPerThread, long threadIndex, long nCitizens,
                ArrayList<x10.core.Long> citizenIDList, AgentRepository citizenAgents, long[] time,
                __4$1x10$lang$Long$2 dummy) {
            out$$ = manager;
            $nAgentsPerThread$8601 = nAgentsPerThread;
            i$8490 = threadIndex;
            this.nCitizens = nCitizens;
            this.citizenIDList = citizenIDList;
            this.citizenAgents = citizenAgents;
            $time$8602 = time;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // runs one phase of every nThreads-th driver
    @X10Generated
    public static final class $Closure$2 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$2> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$2.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentManager out$$;
        /**
         * First driver index for this activity; the loop steps by NTHREADS.
         */
        public int i$8510;
        public HashMap<x10.core.Long, x10.core.Long> id2pMap;
        public AgentRepository driverAgents;
        public long[] $time$8603;
        /**
         * Phase passed to each DriverAgent.run call.
         */
        public int phaseId$8517;
        /**
         * Stride, copied by runDrivers from the manager's thread count rather than read from out$$
         * here.
         */
        public int NTHREADS;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$2 closure, X10JavaDeserializer deserializer)
                throws IOException {
            closure.$time$8603 = (long[]) deserializer.readObject();
            closure.NTHREADS = deserializer.readInt();
            closure.driverAgents = (AgentRepository) deserializer.readObject();
            closure.i$8510 = deserializer.readInt();
            closure.id2pMap = (HashMap) deserializer.readObject();
            closure.out$$ = (AgentManager) deserializer.readObject();
            closure.phaseId$8517 = deserializer.readInt();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$2 closure = new $Closure$2(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write($time$8603);
            serializer.write(NTHREADS);
            serializer.write(driverAgents);
            serializer.write(i$8510);
            serializer.write(id2pMap);
            serializer.write(out$$);
            serializer.write(phaseId$8517);
        }

        // constructor just for allocation
        public $Closure$2(System[] systems) {}

        /**
         * Empty type used only as the trailing constructor parameter; runDrivers passes null for
         * it.
         */
        public static final class __2$1x10$lang$Long$3x10$lang$Long$2 {}

        public void $apply() {
            try {
                try {
                    // Drivers are addressed by index, and the loop bound is read from
                    // out$$.nDrivers each time round.
                    for (int i = i$8510; i < out$$.nDrivers; i += NTHREADS) {
                        // id2pMap turns the index into the Driver ID that keys driverAgents.
                        long id = x10.core.Long.$unbox(id2pMap.get__0x10$util$HashMap$$K$G(x10.core.Long.$box(i)));
                        ((DriverAgent) Types.cast(driverAgents.getAgent(id), DriverAgent.$RTT))
                                .run($time$8603[0], phaseId$8517);
                    }
                    return;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw Types.EXCEPTION.isInstance(e) ? (RuntimeException) e
                            : new WrappedThrowable(e);
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        public $Closure$2(AgentManager manager, int startIndex, HashMap<x10.core.Long, x10.core.Long> id2pMap,
                AgentRepository driverAgents, long[] time, int phaseId, int nThreads,
                __2$1x10$lang$Long$3x10$lang$Long$2 dummy) {
            out$$ = manager;
            i$8510 = startIndex;
            this.id2pMap = id2pMap;
            this.driverAgents = driverAgents;
            $time$8603 = time;
            phaseId$8517 = phaseId;
            NTHREADS = nThreads;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // runs every nThreads-th driver
    @X10Generated
    public static final class $Closure$3 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$3> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$3.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentManager out$$;
        public int i$8537;
        public HashMap<x10.core.Long, x10.core.Long> id2pMap;
        public AgentRepository driverAgents;
        public long[] $time$8604;
        public int NTHREADS;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$3 closure, X10JavaDeserializer deserializer)
                throws IOException {
            closure.$time$8604 = (long[]) deserializer.readObject();
            closure.NTHREADS = deserializer.readInt();
            closure.driverAgents = (AgentRepository) deserializer.readObject();
            closure.i$8537 = deserializer.readInt();
            closure.id2pMap = (HashMap) deserializer.readObject();
            closure.out$$ = (AgentManager) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$3 closure = new $Closure$3(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write($time$8604);
            serializer.write(NTHREADS);
            serializer.write(driverAgents);
            serializer.write(i$8537);
            serializer.write(id2pMap);
            serializer.write(out$$);
        }

        // constructor just for allocation
        public $Closure$3(System[] systems) {}

        /**
         * Empty type used only as the trailing constructor parameter; runDrivers passes null for
         * it.
         */
        public static final class __2$1x10$lang$Long$3x10$lang$Long$2 {}

        public void $apply() {
            try {
                try {
                    // Same strided walk as $Closure$2, but each driver runs with the time alone
                    // and no phase.
                    for (int i = i$8537; i < out$$.nDrivers; i += NTHREADS) {
                        long id = x10.core.Long.$unbox(id2pMap.get__0x10$util$HashMap$$K$G(x10.core.Long.$box(i)));
                        ((DriverAgent) Types.cast(driverAgents.getAgent(id), DriverAgent.$RTT)).run($time$8604[0]);
                    }
                    return;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw Types.EXCEPTION.isInstance(e) ? (RuntimeException) e
                            : new WrappedThrowable(e);
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        public $Closure$3(AgentManager manager, int startIndex, HashMap<x10.core.Long, x10.core.Long> id2pMap,
                AgentRepository driverAgents, long[] time, int nThreads, __2$1x10$lang$Long$3x10$lang$Long$2 dummy) {
            out$$ = manager;
            i$8537 = startIndex;
            this.id2pMap = id2pMap;
            this.driverAgents = driverAgents;
            $time$8604 = time;
            NTHREADS = nThreads;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

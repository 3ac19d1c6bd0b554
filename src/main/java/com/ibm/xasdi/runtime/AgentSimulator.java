/*
 * Runs an agent simulation across the places of the X10 runtime. run copies one AgentManager to
 * every place through a PlaceLocalHandle and has each place create its agents. It then runs
 * numOfSimulations steps: each place runs its drivers and citizens, pulls the message queues other
 * places hold for it, handles them, applies citizen add, move and remove messages, and clears its
 * queues. With one place, run drives each step itself through $Closure$7 and
 * exchangeMessagesAllPlaces. With more places, each place loops in $Closure$6 and Team barriers
 * keep the places in step. The nested closure classes carry this work between places, and each one
 * reads its fields back in the order it writes them.
 */
package com.ibm.xasdi.runtime;

import com.ibm.xasdi_bridge.message.MessageList;
import com.ibm.xasdi_bridge.message.MessageQueue;
import com.ibm.xasdi_bridge.simulator.LauncherProxy;

import java.io.IOException;
import java.io.ObjectStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import x10.core.Int;
import x10.core.Rail;
import x10.core.Ref;
import x10.core.concurrent.AtomicInteger;
import x10.core.fun.Fun_0_0;
import x10.core.fun.VoidFun_0_0;
import x10.lang.ExceptionInInitializer;
import x10.lang.GlobalRail;
import x10.lang.Iterator;
import x10.lang.Place;
import x10.lang.PlaceGroup;
import x10.lang.PlaceLocalHandle;
import x10.lang.WrappedThrowable;
import x10.rtt.NamedType;
import x10.rtt.ParameterizedType;
import x10.rtt.RuntimeType;
import x10.rtt.StaticFunType;
import x10.rtt.StaticVoidFunType;
import x10.rtt.Type;
import x10.rtt.Types;
import x10.runtime.impl.java.EvalUtils;
import x10.runtime.impl.java.InitDispatcher;
import x10.runtime.impl.java.X10Generated;
import x10.serialization.SerializationProxy;
import x10.serialization.X10JavaDeserializer;
import x10.serialization.X10JavaSerializable;
import x10.serialization.X10JavaSerializer;
import x10.util.HashMap;
import x10.util.Map;
import x10.util.Team;
import x10.x10rt.X10RT;
import x10.xrx.FinishState;

/**
 * Holds the shared AgentManager, the place-local handle to its per-place copies, and citizenMap,
 * which maps citizen ids to regions. Every closure that carries the simulator as out$$ writes it
 * out with $_serialize, so whatever these fields hold travels with that closure.
 */
@X10Generated
public class AgentSimulator extends Ref implements X10JavaSerializable {

    /** Returns the driver message queue for the given place id, evaluated at a remote place. */
    @X10Generated
    public static final class $Closure$10 extends Ref implements Fun_0_0, X10JavaSerializable {
        /**
         * Runtime type describing this closure as a nullary function returning MessageQueue;
         * $getRTT hands it to the runtime when the closure is evaluated or serialized.
         */
        public static final RuntimeType<$Closure$10> $RTT = (RuntimeType) StaticFunType.make($Closure$10.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT, new RuntimeType(MessageQueue.class))});
        /**
         * Simulator whose managers handle is read when the closure runs; it is written and read
         * with the closure.
         */
        public AgentSimulator out$$;
        /**
         * Id of the place whose queue is wanted. It is narrowed to int for getDriverMsgQ, so ids
         * above the int range would wrap.
         */
        public long pid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        /**
         * The closure has no type parameters, so no index has a type to return.
         */
        public Type<?> $getParam(int i) {
            return null;
        }

        /**
         * Plain Java serialization is redirected to a SerializationProxy wrapping this closure
         * instead of writing the object directly.
         */
        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        /**
         * Reads out$$ and then pid, the order $_serialize writes them; changing one method without
         * the other misaligns every later field.
         */
        public static X10JavaSerializable $_deserialize_body($Closure$10 closure, X10JavaDeserializer deserializer)
                throws IOException {
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$10 closure = new $Closure$10(null);
            // The empty instance is registered before its fields are read, so a reference back to
            // it found later in the same stream resolves to this object.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(pid);
        }

        /**
         * No-op constructor used only by $_deserializer; out$$ stays null and pid 0 until
         * $_deserialize_body fills them.
         */
        public $Closure$10(System[] systems) {}

        @Override
        public MessageQueue $apply$G() {
            return $apply();
        }

        /**
         * Evaluated at the place that owns the queue, through evalAt in $Closure$12. Takes that
         * place's AgentManager from managers and returns the driver queue it keeps for place pid.
         * Any Throwable goes to Runtime.wrapAtChecked$G, and its result is cast to MessageQueue.
         */
        public MessageQueue $apply() {
            try {
                return out$$.managers.$apply$G().mr.getDriverMsgQ((int) pid);
            } catch (Throwable e) {
                return (MessageQueue) x10.xrx.Runtime.wrapAtChecked$G(new RuntimeType(MessageQueue.class), e);
            }
        }

        public $Closure$10(AgentSimulator simulator, long pid) {
            out$$ = simulator;
            this.pid = pid;
        }
    }

    /** Returns the citizen message queue for the given place id, evaluated at a remote place. */
    @X10Generated
    public static final class $Closure$11 extends Ref implements Fun_0_0, X10JavaSerializable {
        /**
         * Same function type as $Closure$10: no arguments, MessageQueue result.
         */
        public static final RuntimeType<$Closure$11> $RTT = (RuntimeType) StaticFunType.make($Closure$11.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT, new RuntimeType(MessageQueue.class))});
        public AgentSimulator out$$;
        /**
         * Id of the place the queue is addressed to; cast to int before lookup.
         */
        public long pid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$11 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Field order must stay out$$ then pid, matching $_serialize.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$11 closure = new $Closure$11(null);
            // Registering first keeps shared references within one stream pointing at this single
            // instance.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(pid);
        }

        /**
         * Used by $_deserializer; the fields are set only by $_deserialize_body.
         */
        public $Closure$11(System[] systems) {}

        @Override
        public MessageQueue $apply$G() {
            return $apply();
        }

        /**
         * Same lookup as $Closure$10 but for the citizen queue. $Closure$12 fetches the two queues
         * through separate evalAt calls, each sending its own closure.
         */
        public MessageQueue $apply() {
            try {
                return out$$.managers.$apply$G().mr.getCitizenMsgQ((int) pid);
            } catch (Throwable e) {
                return (MessageQueue) x10.xrx.Runtime.wrapAtChecked$G(new RuntimeType(MessageQueue.class), e);
            }
        }

        public $Closure$11(AgentSimulator simulator, long pid) {
            out$$ = simulator;
            this.pid = pid;
        }
    }

    /** Wraps the driver message queue for the given place id in a one-element global rail. */
    @X10Generated
    public static final class $Closure$14 extends Ref implements Fun_0_0, X10JavaSerializable {
        /**
         * Function type with a GlobalRail of MessageQueue as its result, which is what evalAt in
         * $Closure$16 is told to expect.
         */
        public static final RuntimeType<$Closure$14> $RTT = (RuntimeType) StaticFunType.make($Closure$14.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT,
                (Type) ParameterizedType.make(GlobalRail.$RTT, new RuntimeType(MessageQueue.class)))});
        public AgentSimulator out$$;
        /**
         * Place id used as the index into this place's per-destination driver queues.
         */
        public long pid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$14 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads out$$ then pid, the same order $_serialize writes.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$14 closure = new $Closure$14(null);
            // Registered before its body is read so back-references in the stream resolve to it.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(pid);
        }

        /**
         * No-op constructor for deserialization only.
         */
        public $Closure$14(System[] systems) {}

        @Override
        public GlobalRail $apply$G() {
            return $apply();
        }

        /**
         * Builds a fresh Rail with one slot, stores the driver queue for pid at index 0, and wraps
         * the rail in a GlobalRail. The caller can then copy element 0 back with Rail.asyncCopy. A
         * new rail is made on every call, so repeated calls never share a slot.
         */
        public GlobalRail $apply() {
            try {
                // Length 1 matches the copy length of 1 and offset 0 used by $Closure$16.
                Rail queueRail = new Rail(new RuntimeType(MessageQueue.class), 1L);
                MessageQueue driverMsgQ = out$$.managers.$apply$G().mr.getDriverMsgQ((int) pid);
                ((MessageQueue[]) queueRail.value)[0] = driverMsgQ;
                // Created empty, then initialised over queueRail, which gives the remote caller a
                // global reference to this place's rail.
                GlobalRail globalRail = new GlobalRail(null, new RuntimeType(MessageQueue.class));
                globalRail.x10$lang$GlobalRail$$init$S(queueRail, null);
                return globalRail;
            } catch (Throwable e) {
                // A failure is reported with the GlobalRail-of-MessageQueue type so it matches the
                // type the caller passed to evalAt.
                return (GlobalRail) x10.xrx.Runtime.wrapAtChecked$G((Type) ParameterizedType.make(GlobalRail.$RTT,
                        new RuntimeType(MessageQueue.class)), e);
            }
        }

        public $Closure$14(AgentSimulator simulator, long pid) {
            out$$ = simulator;
            this.pid = pid;
        }
    }

    /** Wraps the citizen message queue for the given place id in a one-element global rail. */
    @X10Generated
    public static final class $Closure$15 extends Ref implements Fun_0_0, X10JavaSerializable {
        /**
         * Same function type as $Closure$14: nullary, returning a GlobalRail of MessageQueue.
         */
        public static final RuntimeType<$Closure$15> $RTT = (RuntimeType) StaticFunType.make($Closure$15.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT,
                (Type) ParameterizedType.make(GlobalRail.$RTT, new RuntimeType(MessageQueue.class)))});
        public AgentSimulator out$$;
        /**
         * Destination place id; cast to int for getCitizenMsgQ.
         */
        public long pid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$15 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads out$$ then pid; keep in step with $_serialize.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$15 closure = new $Closure$15(null);
            // Registration before reading keeps object identity within the stream.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(pid);
        }

        /**
         * Deserialization-only constructor; fields are filled afterwards.
         */
        public $Closure$15(System[] systems) {}

        @Override
        public GlobalRail $apply$G() {
            return $apply();
        }

        /**
         * Citizen counterpart of $Closure$14: a fresh one-slot rail holding the citizen queue for
         * pid, exposed through a GlobalRail for asyncCopy.
         */
        public GlobalRail $apply() {
            try {
                Rail queueRail = new Rail(new RuntimeType(MessageQueue.class), 1L);
                MessageQueue citizenMsgQ = out$$.managers.$apply$G().mr.getCitizenMsgQ((int) pid);
                ((MessageQueue[]) queueRail.value)[0] = citizenMsgQ;
                GlobalRail globalRail = new GlobalRail(null, new RuntimeType(MessageQueue.class));
                // The GlobalRail refers to queueRail at this place; the caller copies from it
                // rather than receiving the rail itself.
                globalRail.x10$lang$GlobalRail$$init$S(queueRail, null);
                return globalRail;
            } catch (Throwable e) {
                return (GlobalRail) x10.xrx.Runtime.wrapAtChecked$G((Type) ParameterizedType.make(GlobalRail.$RTT,
                        new RuntimeType(MessageQueue.class)), e);
            }
        }

        public $Closure$15(AgentSimulator simulator, long pid) {
            out$$ = simulator;
            this.pid = pid;
        }
    }

    /**
     * Returns, at the place where it is evaluated, the driver queue held there for place
     * pid$33050. $Closure$20 calls it through evalAt.
     */
    @X10Generated
    public static final class $Closure$18 extends Ref implements Fun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$18> $RTT = (RuntimeType) StaticFunType.make($Closure$18.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT, new RuntimeType(MessageQueue.class))});
        public AgentSimulator out$$;
        /**
         * Id of the place that asked for the queue; cast to int for lookup.
         */
        public long pid$33050;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$18 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads out$$ then pid$33050, the order $_serialize writes.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid$33050 = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Built empty and registered before its fields are read.
            $Closure$18 closure = new $Closure$18(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(pid$33050);
        }

        public $Closure$18(System[] systems) {}

        @Override
        public MessageQueue $apply$G() {
            return $apply();
        }

        /**
         * Any failure during lookup is handed to Runtime.wrapAtChecked$G, and the result is cast
         * to MessageQueue.
         */
        public MessageQueue $apply() {
            try {
                return out$$.managers.$apply$G().mr.getDriverMsgQ((int) pid$33050);
            } catch (Throwable e) {
                return (MessageQueue) x10.xrx.Runtime.wrapAtChecked$G(new RuntimeType(MessageQueue.class), e);
            }
        }

        public $Closure$18(AgentSimulator simulator, long pid) {
            out$$ = simulator;
            pid$33050 = pid;
        }
    }

    /**
     * Citizen-queue counterpart of $Closure$18, also evaluated through evalAt from $Closure$20.
     */
    @X10Generated
    public static final class $Closure$19 extends Ref implements Fun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$19> $RTT = (RuntimeType) StaticFunType.make($Closure$19.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT, new RuntimeType(MessageQueue.class))});
        public AgentSimulator out$$;
        /**
         * Place id the citizen queue is addressed to.
         */
        public long pid$33050;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$19 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Order out$$, pid$33050, matching $_serialize.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid$33050 = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Registered before reading, as in the other closures.
            $Closure$19 closure = new $Closure$19(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(pid$33050);
        }

        public $Closure$19(System[] systems) {}

        @Override
        public MessageQueue $apply$G() {
            return $apply();
        }

        /**
         * Reads the citizen queue this place holds for pid$33050 from its own AgentManager.
         */
        public MessageQueue $apply() {
            try {
                return out$$.managers.$apply$G().mr.getCitizenMsgQ((int) pid$33050);
            } catch (Throwable e) {
                return (MessageQueue) x10.xrx.Runtime.wrapAtChecked$G(new RuntimeType(MessageQueue.class), e);
            }
        }

        public $Closure$19(AgentSimulator simulator, long pid) {
            out$$ = simulator;
            pid$33050 = pid;
        }
    }

    /** Supplies the agent manager that is copied to every place. */
    @X10Generated
    public static final class $Closure$4 extends Ref implements Fun_0_0, X10JavaSerializable {
        /**
         * Function type with AgentManager as its result, as PlaceLocalHandle.make requires for the
         * handle's element type.
         */
        public static final RuntimeType<$Closure$4> $RTT = (RuntimeType) StaticFunType.make($Closure$4.class,
                new Type[]{(Type) ParameterizedType.make(Fun_0_0.$RTT, AgentManager.$RTT)});
        public AgentSimulator out$$;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$4 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Only out$$ is stored; the manager itself is reached through it when $apply runs.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Deserialization constructor; out$$ is filled by $_deserialize_body.
            $Closure$4 closure = new $Closure$4((System[]) null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
        }

        public $Closure$4(System[] systems) {}

        @Override
        public AgentManager $apply$G() {
            return $apply();
        }

        /**
         * There is no try/catch here, so a failure propagates out of PlaceLocalHandle.make in run.
         */
        public AgentManager $apply() {
            return out$$.agentManager;
        }

        public $Closure$4(AgentSimulator simulator) {
            out$$ = simulator;
        }
    }

    /**
     * Runtime type of the simulator itself, registered under its fully qualified class name.
     */
    public static final RuntimeType<AgentSimulator> $RTT = (RuntimeType) NamedType.make("com.ibm.xasdi.runtime.AgentSimulator",
            AgentSimulator.class);
    /**
     * Message type codes compared with Message.getType() in updateCitizens: 99 removes a citizen,
     * 100 moves one and 101 adds one.
     */
    public static final int CITIZEN_ADD = 101;
    public static final int CITIZEN_MOVE = 100;
    public static final int CITIZEN_REMOVE = 99;
    public static final int CONSOLE = 1000;
    public static final int ERROR = 9999;
    /**
     * Manager given at construction. $Closure$4 returns it when run builds managers, so each
     * place's copy starts from this object.
     */
    public AgentManager agentManager;
    /**
     * Thread count stored at construction and written out with the simulator.
     */
    public int nThreads;
    /**
     * Citizen id to region id. addCitizen puts the destination region, and removeCitizen deletes
     * the entry. A second add for the same id overwrites the earlier region.
     */
    public Map<x10.core.Long, Int> citizenMap;
    /**
     * Created on first use; read it only through get$logger, which handles concurrent first calls.
     */
    private static Log logger;
    /**
     * Handle to one AgentManager per place. It holds the zero value until run assigns it, so every
     * closure that calls managers.$apply$G() must run after that assignment.
     */
    public PlaceLocalHandle<AgentManager> managers;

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
     * Reads agentManager, citizenMap, managers, nThreads in the same order $_serialize writes
     * them.
     */
    public static X10JavaSerializable $_deserialize_body(AgentSimulator simulator, X10JavaDeserializer deserializer)
            throws IOException {
        simulator.agentManager = (AgentManager) deserializer.readObject();
        simulator.citizenMap = (Map) deserializer.readObject();
        simulator.managers = (PlaceLocalHandle) deserializer.readObject();
        simulator.nThreads = deserializer.readInt();
        return simulator;
    }

    public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
        // Created with the no-op constructor and registered first, so later references to it in
        // the same stream resolve to this instance.
        AgentSimulator simulator = new AgentSimulator(null);
        deserializer.record_reference(simulator);
        return $_deserialize_body(simulator, deserializer);
    }

    public void $_serialize(X10JavaSerializer serializer) throws IOException {
        serializer.write(agentManager);
        serializer.write(citizenMap);
        serializer.write(managers);
        serializer.write(nThreads);
    }

    /**
     * No-op constructor; fields keep Java defaults until an initializer or the deserializer sets
     * them.
     */
    public AgentSimulator(System[] systems) {}

    /**
     * Runs the no-op constructor, then the initializer that sets every field; this is the
     * constructor to use outside deserialization.
     */
    public AgentSimulator(AgentManager manager, int threads) {
        this(null);
        com$ibm$xasdi$runtime$AgentSimulator$$init$S(manager, threads);
    }

    /**
     * Resets the fields to their defaults, then stores the arguments and a new empty HashMap with
     * long keys and int values as citizenMap. managers keeps its zero value until run. Returns
     * this so it can be chained after construction.
     */
    public final AgentSimulator com$ibm$xasdi$runtime$AgentSimulator$$init$S(AgentManager agentManager, int nThreads) {
        this.agentManager = null;
        this.nThreads = 0;
        this.managers = (PlaceLocalHandle) Types.zeroValue((Type) ParameterizedType.make(PlaceLocalHandle.$RTT,
                AgentManager.$RTT));
        this.agentManager = agentManager;
        this.nThreads = nThreads;
        HashMap map = new HashMap(null, Types.LONG, Types.INT);
        map.x10$util$HashMap$$init$S();
        citizenMap = map;
        return this;
    }

    public AgentManager getAgentManager() {
        return agentManager;
    }

    public void stop() {}

    public void init() {}

    public void assignGraph() {}

    /**
     * Sets up every place, runs numOfSimulations steps and then completes the manager at each
     * place. dir, simName and numOfSimulations reach XASDIRuntime.init at every place through
     * $Closure$5. Each phase is a finish, so the phases never overlap.
     */
    public void run(long numOfSimulations, String dir, String simName, int threads) {
        // World team captured by $Closure$6, whose barriers need every place to take part.
        Team team = Team.get$WORLD();
        get$logger().info("starting ..." + x10.core.Long.$box(numOfSimulations));
        get$logger().info("Copying Agent Manager to Multiple Places with PlaceLocalHandle ...");
        get$logger().info("It might take a while if the number of places is many.");
        long start = System.nanoTime();
        PlaceGroup group = Place.places();
        $Closure$4 managerSupplier = new $Closure$4(this);
        // make evaluates $Closure$4 at each place of the group. The closure carries this
        // simulator, so each place ends up with its own AgentManager copy, reachable through
        // managers there.
        managers = PlaceLocalHandle.make__1$1x10$lang$PlaceLocalHandle$$T$2(AgentManager.$RTT, group, managerSupplier);
        get$logger().info("Using make method.");
        // Integer division truncates to whole seconds, so 2.7 s of copying logs as 2s.
        long elapsed = (System.nanoTime() - start) / 1000000000L;
        get$logger().info("Finished Copying Agent Manager. Elapsed time=" + x10.core.Long.$box(elapsed) + "s");
        // Starts after the copy, so the logged simulation time also covers agent creation at every
        // place.
        long simulationStart = System.nanoTime();
        x10.xrx.Runtime.ensureNotInAtomic();
        // Finish scope: runAsync starts $Closure$5 at each place, and stopFinish in the finally
        // waits for all of them. No step begins before every place has created its agents.
        FinishState state = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                x10.xrx.Runtime.runAsync((Place) iterator.next$G(), new $Closure$5(this, dir, simName, numOfSimulations), null);
            }
        } catch (Throwable e) {
            // A failure while spawning is recorded in the finish, so stopFinish reports it along
            // with failures from activities already started.
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(state);
        }
        // With a single place every step is driven from here; otherwise each place runs its own
        // loop and the places are kept in step by the team barrier.
        if (X10RT.numPlaces() <= 1L) {
            // Each iteration waits for its finish before exchanging messages, so the exchange
            // begins only after runDrivers and runCitizens have returned for step i.
            for (int i = 0; i < numOfSimulations; i++) {
                long stepStart = System.nanoTime();
                x10.xrx.Runtime.ensureNotInAtomic();
                FinishState stepState = x10.xrx.Runtime.startFinish();
                try {
                    Iterator iterator = Place.places().iterator();
                    while (iterator.hasNext$O()) {
                        x10.xrx.Runtime.runAsync((Place) iterator.next$G(), new $Closure$7(this, i), null);
                    }
                } catch (Throwable e) {
                    x10.xrx.Runtime.pushException(e);
                    throw new RuntimeException();
                } finally {
                    x10.xrx.Runtime.stopFinish(stepState);
                }
                // Pulls, applies and clears messages at every place before the next step's drivers
                // run.
                exchangeMessagesAllPlaces();
                long stepTime = System.nanoTime() - stepStart;
                // Nanoseconds are divided down to whole milliseconds, so 12,345,678 ns logs as 12
                // ms.
                get$logger().info("step :" + Int.$box(i) + "\t(time=" + x10.core.Long.$box(stepTime / 1000000L) + " ms)");
            }
        } else {
            x10.xrx.Runtime.ensureNotInAtomic();
            // One long-lived activity per place runs all steps. This finish returns only after
            // every place has finished its last step.
            FinishState loopState = x10.xrx.Runtime.startFinish();
            try {
                Iterator iterator = Place.places().iterator();
                while (iterator.hasNext$O()) {
                    x10.xrx.Runtime.runAsync((Place) iterator.next$G(), new $Closure$6(this, numOfSimulations, team), null);
                }
            } catch (Throwable e) {
                x10.xrx.Runtime.pushException(e);
                throw new RuntimeException();
            } finally {
                x10.xrx.Runtime.stopFinish(loopState);
            }
        }
        // Measured from the start of setup, so it includes agent creation as well as the steps.
        long simulationTime = System.nanoTime() - simulationStart;
        get$logger().info("Simulation (time=" + x10.core.Long.$box(simulationTime / 1000000L) + " ms)");
        get$logger().info("shutdown ...");
        x10.xrx.Runtime.ensureNotInAtomic();
        // Each $Closure$9 starts locally and blocks in runAt until complete() returns at its
        // place. Running them as asyncs lets the places complete concurrently.
        FinishState shutdownState = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                Place place = (Place) iterator.next$G();
                x10.xrx.Runtime.runAsync(new $Closure$9(this, place));
            }
            // The return still passes through the finally, so run does not return until every
            // place has completed.
            return;
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(shutdownState);
        }
    }

    /**
     * Called by every place in the same step from $Closure$6. origin is the calling place's id,
     * and each $Closure$12 pulls the queues another place holds for it. The pulls start as asyncs
     * at this place and reach out with evalAt, rather than running at the remote place.
     */
    public void exchangeMessages() {
        long origin = X10RT.here().id;
        x10.xrx.Runtime.ensureNotInAtomic();
        // Phase one handles, at this place, all messages that other places hold for it and that it
        // holds for itself. The finish waits for every one of these pulls.
        FinishState state = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                Place place = (Place) iterator.next$G();
                x10.xrx.Runtime.runAsync(new $Closure$12(this, place, origin));
            }
        } catch (Throwable e) {
            // Spawn failures are recorded in the finish so stopFinish raises them with any others.
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(state);
        }
        // Every place calls this in the same step. Clearing waits at the team barrier until every
        // place has pulled its queues from here, so no queue is emptied before its place has read it.
        Team.get$WORLD().barrier();
        x10.xrx.Runtime.ensureNotInAtomic();
        // Clears, at this place, the driver and citizen queue held for each place id. The finish
        // makes sure all of them are empty before the method returns.
        FinishState clearState = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                Place place = (Place) iterator.next$G();
                x10.xrx.Runtime.runAsync(new $Closure$13(this, place));
            }
            return;
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(clearState);
        }
    }

    /**
     * Exchange variant that copies each remote queue out of a one-element GlobalRail ($Closure$14,
     * $Closure$15) instead of receiving it as an evalAt result. It then clears this place's
     * queues. $Closure$16 does nothing for the calling place itself.
     */
    public void exchangeMessagesRemoteArray() {
        // Calling place's id; each pull asks the other place for the queues addressed to this id.
        long origin = X10RT.here().id;
        x10.xrx.Runtime.ensureNotInAtomic();
        FinishState state = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                Place place = (Place) iterator.next$G();
                x10.xrx.Runtime.runAsync(new $Closure$16(this, place, origin));
            }
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(state);
        }
        x10.xrx.Runtime.ensureNotInAtomic();
        // Second finish: $Closure$17 clears the queues this place holds for each place id.
        FinishState clearState = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                Place place = (Place) iterator.next$G();
                x10.xrx.Runtime.runAsync(new $Closure$17(this, place));
            }
            return;
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(clearState);
        }
    }

    /**
     * Used by run when there is a single place. The first finish runs $Closure$21 at every place,
     * and the asyncs it starts fall under the same finish, so every pull everywhere ends before
     * the second finish begins. Only then does $Closure$22 apply citizen updates and clear queues
     * at each place.
     */
    public void exchangeMessagesAllPlaces() {
        x10.xrx.Runtime.ensureNotInAtomic();
        FinishState state = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                x10.xrx.Runtime.runAsync((Place) iterator.next$G(), new $Closure$21(this), null);
            }
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(state);
        }
        x10.xrx.Runtime.ensureNotInAtomic();
        // The update and clear phase runs at every place, again waiting for all of them before
        // returning.
        FinishState updateState = x10.xrx.Runtime.startFinish();
        try {
            Iterator iterator = Place.places().iterator();
            while (iterator.hasNext$O()) {
                x10.xrx.Runtime.runAsync((Place) iterator.next$G(), new $Closure$22(this), null);
            }
            return;
        } catch (Throwable e) {
            x10.xrx.Runtime.pushException(e);
            throw new RuntimeException();
        } finally {
            x10.xrx.Runtime.stopFinish(updateState);
        }
    }

    /**
     * Drains updateList from the front until it is empty, so the caller's list is empty on return.
     * For a move, the citizen is removed at its original region before it is added at the
     * destination. A move from region 2 to region 2 therefore leaves the citizen present. Message
     * types other than the three codes are dropped without effect.
     */
    public void updateCitizens(MessageList updateList) {
        while (!updateList.isEmpty()) {
            // remove(0) processes messages in list order; an add after a remove of the same
            // citizen leaves it added.
            com.ibm.xasdi_bridge.Message message = updateList.remove(0);
            switch (message.getType()) {
                case CITIZEN_REMOVE:
                    removeCitizen(message.getCitizenID(), (int) message.getOrigRegionID());
                    break;
                case CITIZEN_MOVE:
                    removeCitizen(message.getCitizenID(), (int) message.getOrigRegionID());
                    addCitizen(message);
                    break;
                case CITIZEN_ADD:
                    addCitizen(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the destination region for the citizen in citizenMap, then uses that region id as a
     * place id and runs $Closure$23 there synchronously. For example, a message with citizen 42
     * and destination region 3 maps 42 to 3 and makes place 3's AgentManager add the citizen.
     */
    private void addCitizen(com.ibm.xasdi_bridge.Message message) {
        long cid = message.getCitizenID();
        int destRegionID = (int) message.getDestRegionID();
        // Both key and value are boxed with their runtime types, as the HashMap was created with
        // long keys and int values.
        citizenMap.put(x10.core.Long.$box(cid), Types.LONG, Int.$box(destRegionID), Types.INT);
        Place place = new Place(null);
        // The region id is used directly as the place id; no mapping between regions and places is
        // applied.
        place.x10$lang$Place$$init$S(destRegionID);
        x10.xrx.Runtime.runAt(place, new $Closure$23(this, message), null);
    }

    /**
     * Static entry to the private addCitizen, taking the simulator as its last argument.
     */
    public static void addCitizen$P(com.ibm.xasdi_bridge.Message message, AgentSimulator simulator) {
        simulator.addCitizen(message);
    }

    /**
     * Deletes the citizen's entry from citizenMap, then runs $Closure$24 synchronously at place
     * origRegionID so that place's AgentManager removes it. The map entry is already gone if the
     * remote removal throws.
     */
    private void removeCitizen(long cid, int origRegionID) {
        // Removing an id that is absent leaves the map as it was; the remote removal still runs.
        citizenMap.remove(x10.core.Long.$box(cid), Types.LONG);
        Place place = new Place(null);
        place.x10$lang$Place$$init$S(origRegionID);
        x10.xrx.Runtime.runAt(place, new $Closure$24(this, cid), null);
    }

    /**
     * Static entry to the private removeCitizen, with the simulator as its last argument.
     */
    public static void removeCitizen$P(long cid, int origRegionID, AgentSimulator simulator) {
        simulator.removeCitizen(cid, origRegionID);
    }

    /**
     * Returns this and has no other effect.
     */
    public final AgentSimulator com$ibm$xasdi$runtime$AgentSimulator$$this$com$ibm$xasdi$runtime$AgentSimulator() {
        return this;
    }

    /**
     * Sets the same defaults as the first steps of the initializer method; citizenMap and the
     * constructor arguments are not touched.
     */
    public final void __fieldInitializers_com_ibm_xasdi_runtime_AgentSimulator() {
        agentManager = null;
        nThreads = 0;
        managers = (PlaceLocalHandle) Types.zeroValue((Type) ParameterizedType.make(PlaceLocalHandle.$RTT,
                AgentManager.$RTT));
    }

    /**
     * Shared by every thread that calls get$logger; compareAndSet on it decides which single
     * thread creates the logger.
     */
    private static final AtomicInteger initStatus$logger = new AtomicInteger(0);
    /**
     * Written before the state is set to 3, so any thread that reads 3 finds the stored failure
     * here.
     */
    private static ExceptionInInitializer exception$logger;

    /**
     * Static accessors that return the message type constants unchanged.
     */
    public static int get$CITIZEN_ADD() {
        return CITIZEN_ADD;
    }

    public static int get$CITIZEN_MOVE() {
        return CITIZEN_MOVE;
    }

    public static int get$CITIZEN_REMOVE() {
        return CITIZEN_REMOVE;
    }

    public static int get$CONSOLE() {
        return CONSOLE;
    }

    public static int get$ERROR() {
        return ERROR;
    }

    /** Lazily creates the shared logger; 0 = not started, 1 = in progress, 2 = done, 3 = failed. */
    public static Log get$logger() {
        // Fast path once the logger exists; no locking needed.
        if (initStatus$logger.get() == 2) {
            return logger;
        }
        // A failed creation is permanent: every later call throws the same ExceptionInInitializer.
        if (initStatus$logger.get() == 3) {
            throw exception$logger;
        }
        // Only the thread that moves the state from 0 to 1 creates the logger. Every other caller
        // either waits below or takes a fast path.
        if (initStatus$logger.compareAndSet(0, 1)) {
            try {
                // Looked up under the name XASDILOG, so every place and class asking for that name
                // shares its configuration.
                logger = LogFactory.getLog("XASDILOG");
            } catch (Throwable e) {
                // The failure is stored and the state set to 3 before waiters are woken, so each
                // of them sees 3 and rethrows the same exception.
                exception$logger = new ExceptionInInitializer(e);
                initStatus$logger.set(3);
                InitDispatcher.lockInitialized();
                InitDispatcher.notifyInitialized();
                throw exception$logger;
            }
            initStatus$logger.set(2);
            // Waiters blocked in awaitInitialized are woken only after the state is 2, so they
            // return the created logger.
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
        // Reached by the creating thread, by a waiter that saw 2, or when the state turned 2
        // between the first check and compareAndSet.
        return logger;
    }

    /** Sets up the runtime and the agents at one place. */
    @X10Generated
    public static final class $Closure$5 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        /**
         * VoidFun_0_0 type: a nullary function with no result, started with runAsync.
         */
        public static final RuntimeType<$Closure$5> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$5.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        /**
         * Directory passed unchanged to XASDIRuntime.init at each place.
         */
        public String dir;
        /**
         * Simulation name passed unchanged to XASDIRuntime.init.
         */
        public String simName;
        /**
         * Step count given to XASDIRuntime.init; the step loops themselves take their count from
         * run, not from this field.
         */
        public long num_of_simulations;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$5 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads dir, num_of_simulations, out$$, simName, the exact order $_serialize writes
            // them.
            closure.dir = (String) deserializer.readObject();
            closure.num_of_simulations = deserializer.readLong();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.simName = (String) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$5 closure = new $Closure$5(null);
            // Registered before its body is read so references back to it resolve to this
            // instance.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(dir);
            serializer.write(num_of_simulations);
            serializer.write(out$$);
            serializer.write(simName);
        }

        /**
         * Deserialization-only constructor; all fields stay null or 0 until $_deserialize_body
         * runs.
         */
        public $Closure$5(System[] systems) {}

        /**
         * Order matters: this place's manager gets its PID and the place-local handle before
         * createAgents receives the launcher returned by XASDIRuntime.init.
         */
        public void $apply() {
            try {
                try {
                    // Id of the place this copy runs at; run starts one copy at every place.
                    long pid = X10RT.here().id;
                    AgentSimulator.get$logger().info("AgentSimulator.run#" + x10.core.Long.$box(pid));
                    LauncherProxy driverLauncher = XASDIRuntime.init(dir, simName, num_of_simulations);
                    out$$.init();
                    // managers.$apply$G() gives the AgentManager copy belonging to this place, not
                    // the one at the place that called run.
                    AgentManager manager = out$$.managers.$apply$G();
                    manager.setPID(pid);
                    AgentSimulator.get$logger().info("run " + x10.core.Long.$box(pid));
                    manager.setPLH__0$1com$ibm$xasdi$runtime$AgentManager$2(out$$.managers);
                    manager.createAgents(driverLauncher);
                    AgentSimulator.get$logger().info("everything is set up and the program is ready to run !");
                    AgentSimulator.get$logger().info("manager will be responding ...");
                    return;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw Types.EXCEPTION.isInstance(e) ? (RuntimeException) e
                            : new WrappedThrowable(e);
                }
            } catch (Throwable undeclared$) {
                // Anything that escapes goes to rethrow$, which throws it unchanged without a
                // checked-exception declaration.
                throw rethrow$(undeclared$);
            }
        }

        public $Closure$5(AgentSimulator simulator, String dir, String simName, long num_of_simulations) {
            out$$ = simulator;
            this.dir = dir;
            this.simName = simName;
            this.num_of_simulations = num_of_simulations;
        }

        /**
         * The cast to T is unchecked and erased at run time, so thrown is thrown as it is,
         * whatever its type. The RuntimeException return type only lets callers write throw
         * rethrow$(...); no value is ever returned.
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /** Runs all simulation steps at one place, synchronised with the other places by the team. */
    @X10Generated
    public static final class $Closure$6 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$6> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$6.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        public long num_of_simulations;
        /**
         * World team from run. Every place must call its barrier the same number of times per
         * step, or the others wait forever.
         */
        public Team team;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$6 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads num_of_simulations, out$$, team, matching the order in $_serialize.
            closure.num_of_simulations = deserializer.readLong();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.team = (Team) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Built empty and registered before reading, like the other closures.
            $Closure$6 closure = new $Closure$6(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(num_of_simulations);
            serializer.write(out$$);
            serializer.write(team);
        }

        public $Closure$6(System[] systems) {}

        /**
         * One full step per iteration at this place. Agents run first, then messages are exchanged
         * with sendToReply set to true. Citizen updates and new agent registration follow, each
         * phase separated by a barrier, and sendToReply(false) ends the step.
         */
        public void $apply() {
            try {
                try {
                    // Every place loops the same number of times, which the barriers in each
                    // iteration need.
                    for (int i = 0; i < num_of_simulations; i++) {
                        long start = System.nanoTime();
                        // The manager is this place's copy, taken from managers at the place where
                        // the closure runs.
                        AgentManager manager = out$$.managers.$apply$G();
                        manager.runDrivers(i);
                        manager.runCitizens(i);
                        // No place starts exchanging until every place has run its drivers and
                        // citizens for step i.
                        team.barrier();
                        long exchangeStart = System.nanoTime();
                        out$$.managers.$apply$G().mr.sendToReply(true);
                        // exchangeMessages holds its own world barrier, so every place must reach
                        // this call in the same iteration.
                        out$$.exchangeMessages();
                        // The exchange time is computed and passed to EvalUtils.eval; it is not
                        // logged.
                        EvalUtils.eval(System.nanoTime() - exchangeStart);
                        // All places finish pulling and clearing their queues before any of them
                        // reads move messages.
                        team.barrier();
                        // getMoveCitizenMessages on the mr field of this place's manager supplies
                        // the list that updateCitizens drains.
                        MessageList updateList = out$$.managers.$apply$G().mr
                                .getMoveCitizenMessages();
                        out$$.updateCitizens(updateList);
                        // updateCitizens can run adds and removes synchronously at other places;
                        // this barrier lets all of them finish before new agents are registered.
                        team.barrier();
                        // register the agents created while citizens were moved
                        out$$.managers.$apply$G().registNewAgents();
                        // Registration at every place is done before sendToReply(false) and the
                        // next step.
                        team.barrier();
                        out$$.managers.$apply$G().mr.sendToReply(false);
                        // Only place 0 logs, so each step appears once in the log; the time covers
                        // this place's share of the step.
                        if (X10RT.here().id == 0L) {
                            long stepTime = System.nanoTime() - start;
                            AgentSimulator.get$logger()
                                    .info("step :" + Int.$box(i) + "\t(time=" + x10.core.Long.$box(stepTime / 1000000L) + " ms)");
                        }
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

        public $Closure$6(AgentSimulator simulator, long num_of_simulations, Team team) {
            out$$ = simulator;
            this.num_of_simulations = num_of_simulations;
            this.team = team;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /** Runs the drivers and citizens of one step at one place. */
    @X10Generated
    public static final class $Closure$7 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$7> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$7.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        /**
         * Step index passed to runDrivers and runCitizens.
         */
        public int t$32907;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$7 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads out$$ then t$32907, matching $_serialize.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.t$32907 = deserializer.readInt();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$7 closure = new $Closure$7(null);
            // Registered before reading, like every closure here.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(t$32907);
        }

        public $Closure$7(System[] systems) {}

        /**
         * Used by run on the single-place path; the message exchange for the step follows in run
         * after this closure's finish.
         */
        public void $apply() {
            try {
                try {
                    AgentManager manager = out$$.managers.$apply$G();
                    // Drivers for the step run before citizens at this place.
                    manager.runDrivers(t$32907);
                    manager.runCitizens(t$32907);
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

        public $Closure$7(AgentSimulator simulator, int step) {
            out$$ = simulator;
            t$32907 = step;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Runs at one place during shutdown and calls complete() on that place's AgentManager.
     */
    @X10Generated
    public static final class $Closure$8 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$8> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$8.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$8 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Only out$$ is carried; the place is chosen by the runAt that sends this closure.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Deserialization constructor; out$$ is filled afterwards.
            $Closure$8 closure = new $Closure$8((System[]) null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
        }

        public $Closure$8(System[] systems) {}

        public void $apply() {
            try {
                out$$.managers.$apply$G().complete();
            } catch (Throwable e) {
                // A failure is passed to Runtime.wrapAtChecked$G with an int result type, and the
                // unboxed result is discarded.
                Int.$unbox((Int) x10.xrx.Runtime.wrapAtChecked$G(Types.INT, e));
            }
        }

        public $Closure$8(AgentSimulator simulator) {
            out$$ = simulator;
        }
    }

    /**
     * Shutdown helper started locally by run. It blocks in runAt until $Closure$8 has finished at
     * the place held in h$32924.
     */
    @X10Generated
    public static final class $Closure$9 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$9> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$9.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        /**
         * Target place for the shutdown call.
         */
        public Place h$32924;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$9 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads h$32924 then out$$, the order $_serialize writes.
            closure.h$32924 = (Place) deserializer.readObject();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            $Closure$9 closure = new $Closure$9(null);
            // Registered before its fields are read.
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(h$32924);
            serializer.write(out$$);
        }

        public $Closure$9(System[] systems) {}

        /**
         * runAt returns only when complete() has returned at the target, so the shutdown finish in
         * run waits for every place.
         */
        public void $apply() {
            try {
                try {
                    x10.xrx.Runtime.runAt(h$32924, new $Closure$8(out$$), null);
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

        public $Closure$9(AgentSimulator simulator, Place place) {
            out$$ = simulator;
            h$32924 = place;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One pull of exchangeMessages: for the place in h$32932, fetches the driver and citizen
     * queues that place holds for pid and handles them at the calling place.
     */
    @X10Generated
    public static final class $Closure$12 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$12> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$12.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        public Place h$32932;
        /**
         * Id of the calling place, the destination whose queues are fetched.
         */
        public long pid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$12 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads h$32932, out$$, pid in the order $_serialize writes them.
            closure.h$32932 = (Place) deserializer.readObject();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Built empty and registered before reading.
            $Closure$12 closure = new $Closure$12(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(h$32932);
            serializer.write(out$$);
            serializer.write(pid);
        }

        public $Closure$12(System[] systems) {}

        public void $apply() {
            try {
                try {
                    // A remote place's queues come back through two evalAt calls, each returning
                    // the queue it built for pid. The place's own queues are read directly without
                    // evalAt.
                    if (h$32932.id != pid) {
                        MessageQueue driverQueue = (MessageQueue) x10.xrx.Runtime.evalAt__1$1x10$xrx$Runtime$$T$2$G(new RuntimeType(MessageQueue.class),
                                h$32932, new $Closure$10(out$$, pid), null);
                        MessageQueue citizenQueue = (MessageQueue) x10.xrx.Runtime.evalAt__1$1x10$xrx$Runtime$$T$2$G(new RuntimeType(MessageQueue.class),
                                h$32932, new $Closure$11(out$$, pid), null);
                        // Driver messages are handled before citizen messages. checkRemoteMessages
                        // gets the citizen queue and the sender's place id before that queue is
                        // handled.
                        out$$.managers.$apply$G().handleMessages(driverQueue);
                        out$$.managers.$apply$G().mr.checkRemoteMessages(citizenQueue, (int) h$32932.id);
                        out$$.managers.$apply$G().handleMessages(citizenQueue);
                    } else {
                        // Local case: the queues this place holds for itself, handled in the same
                        // driver-then-citizen order but without checkRemoteMessages.
                        MessageQueue driverMsgQ = out$$.managers.$apply$G().mr.getDriverMsgQ((int) pid);
                        MessageQueue citizenMsgQ = out$$.managers.$apply$G().mr
                                .getCitizenMsgQ((int) pid);
                        out$$.managers.$apply$G().handleMessages(driverMsgQ);
                        out$$.managers.$apply$G().handleMessages(citizenMsgQ);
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

        public $Closure$12(AgentSimulator simulator, Place place, long pid) {
            out$$ = simulator;
            h$32932 = place;
            this.pid = pid;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Clears, at the calling place, the driver and citizen queues it holds for the place in
     * h$32970. exchangeMessages runs it only after the barrier.
     */
    @X10Generated
    public static final class $Closure$13 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$13> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$13.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        public Place h$32970;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$13 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads h$32970 then out$$, matching $_serialize.
            closure.h$32970 = (Place) deserializer.readObject();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Registered before reading, as elsewhere.
            $Closure$13 closure = new $Closure$13(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(h$32970);
            serializer.write(out$$);
        }

        public $Closure$13(System[] systems) {}

        /**
         * Clearing only touches queues at the place where this closure runs, which is the place
         * that called exchangeMessages.
         */
        public void $apply() {
            try {
                try {
                    out$$.managers.$apply$G().mr.getDriverMsgQ((int) h$32970.id).clear();
                    out$$.managers.$apply$G().mr.getCitizenMsgQ((int) h$32970.id).clear();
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

        public $Closure$13(AgentSimulator simulator, Place place) {
            out$$ = simulator;
            h$32970 = place;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Pull step of exchangeMessagesRemoteArray: for a remote place, obtains GlobalRails over the
     * queues that place holds for pid and copies element 0 of each into local one-element rails.
     */
    @X10Generated
    public static final class $Closure$16 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$16> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$16.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        public Place h$32983;
        public long pid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$16 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads h$32983, out$$, pid, matching $_serialize.
            closure.h$32983 = (Place) deserializer.readObject();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Registered before its body is read.
            $Closure$16 closure = new $Closure$16(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(h$32983);
            serializer.write(out$$);
            serializer.write(pid);
        }

        public $Closure$16(System[] systems) {}

        public void $apply() {
            try {
                try {
                    // Does nothing when h$32983 is the calling place.
                    if (h$32983.id != pid) {
                        GlobalRail driverQueue = (GlobalRail) x10.xrx.Runtime.evalAt__1$1x10$xrx$Runtime$$T$2$G((Type) ParameterizedType.make(GlobalRail.$RTT,
                                new RuntimeType(MessageQueue.class)), h$32983, new $Closure$14(out$$, pid), null);
                        GlobalRail citizenQueue = (GlobalRail) x10.xrx.Runtime.evalAt__1$1x10$xrx$Runtime$$T$2$G((Type) ParameterizedType.make(GlobalRail.$RTT,
                                new RuntimeType(MessageQueue.class)), h$32983, new $Closure$15(out$$, pid), null);
                        AgentSimulator.get$logger().info(x10.core.Long.$box(1L) + " " + x10.core.Long.$box(1L));
                        // Local one-slot rails that receive the copied queues at index 0.
                        Rail driverCopy = new Rail(new RuntimeType(MessageQueue.class), 1L);
                        Rail citizenCopy = new Rail(new RuntimeType(MessageQueue.class), 1L);
                        AgentSimulator.get$logger().info(x10.core.Long.$box(1L) + " " + x10.core.Long.$box(1L));
                        x10.xrx.Runtime.ensureNotInAtomic();
                        // The finish waits for both asyncCopy transfers, so driverCopy and
                        // citizenCopy hold the queues when they are read below.
                        FinishState state = x10.xrx.Runtime.startFinish();
                        try {
                            Rail.asyncCopy__0$1x10$lang$Rail$$T$2__2$1x10$lang$Rail$$T$2(new RuntimeType(MessageQueue.class),
                                    driverQueue, 0L, driverCopy, 0L, 1L);
                            Rail.asyncCopy__0$1x10$lang$Rail$$T$2__2$1x10$lang$Rail$$T$2(new RuntimeType(MessageQueue.class),
                                    citizenQueue, 0L, citizenCopy, 0L, 1L);
                        } catch (Throwable e) {
                            x10.xrx.Runtime.pushException(e);
                            throw new RuntimeException();
                        } finally {
                            x10.xrx.Runtime.stopFinish(state);
                        }
                        // Handled in driver-then-citizen order, as in $Closure$12, but without
                        // checkRemoteMessages.
                        out$$.managers.$apply$G().handleMessages(((MessageQueue[]) driverCopy.value)[0]);
                        out$$.managers.$apply$G().handleMessages(((MessageQueue[]) citizenCopy.value)[0]);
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

        public $Closure$16(AgentSimulator simulator, Place place, long pid) {
            out$$ = simulator;
            h$32983 = place;
            this.pid = pid;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Clearing step of exchangeMessagesRemoteArray: empties, at the calling place, the driver and
     * citizen queues held for the place in h$33016.
     */
    @X10Generated
    public static final class $Closure$17 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$17> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$17.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        public Place h$33016;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$17 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads h$33016 then out$$, matching $_serialize.
            closure.h$33016 = (Place) deserializer.readObject();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Built empty and registered before reading.
            $Closure$17 closure = new $Closure$17(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(h$33016);
            serializer.write(out$$);
        }

        public $Closure$17(System[] systems) {}

        public void $apply() {
            try {
                try {
                    // Driver queue first, then citizen queue, both indexed by the place id cast to
                    // int.
                    out$$.managers.$apply$G().mr.getDriverMsgQ((int) h$33016.id).clear();
                    out$$.managers.$apply$G().mr.getCitizenMsgQ((int) h$33016.id).clear();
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

        public $Closure$17(AgentSimulator simulator, Place place) {
            out$$ = simulator;
            h$33016 = place;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Pull step of exchangeMessagesAllPlaces: fetches from h$33029 the queues held there for
     * pid$33050 and handles them at the calling place. Unlike $Closure$12, it has no local
     * shortcut and calls evalAt even when h$33029 is the calling place.
     */
    @X10Generated
    public static final class $Closure$20 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$20> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$20.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        public Place h$33029;
        /**
         * Id of the place that will handle the fetched messages.
         */
        public long pid$33050;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$20 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads h$33029, out$$, pid$33050 in the order $_serialize writes them.
            closure.h$33029 = (Place) deserializer.readObject();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.pid$33050 = deserializer.readLong();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Registered before reading.
            $Closure$20 closure = new $Closure$20(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(h$33029);
            serializer.write(out$$);
            serializer.write(pid$33050);
        }

        public $Closure$20(System[] systems) {}

        public void $apply() {
            try {
                try {
                    MessageQueue driverMsgQ = (MessageQueue) x10.xrx.Runtime.evalAt__1$1x10$xrx$Runtime$$T$2$G(new RuntimeType(MessageQueue.class),
                            h$33029, new $Closure$18(out$$, pid$33050), null);
                    MessageQueue citizenMsgQ = (MessageQueue) x10.xrx.Runtime.evalAt__1$1x10$xrx$Runtime$$T$2$G(new RuntimeType(MessageQueue.class),
                            h$33029, new $Closure$19(out$$, pid$33050), null);
                    // Driver queue handled before citizen queue, the same order used by the other
                    // exchange variants.
                    out$$.managers.$apply$G().handleMessages(driverMsgQ);
                    out$$.managers.$apply$G().handleMessages(citizenMsgQ);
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

        public $Closure$20(AgentSimulator simulator, Place place, long pid) {
            out$$ = simulator;
            h$33029 = place;
            pid$33050 = pid;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Runs at each place in the first phase of exchangeMessagesAllPlaces. It records its own id as
     * origin and starts one local $Closure$20 per place. Those asyncs fall under the caller's
     * finish, which waits for them.
     */
    @X10Generated
    public static final class $Closure$21 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$21> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$21.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$21 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Only out$$ is carried; the place id is read when the closure runs.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Deserialization constructor, followed by $_deserialize_body.
            $Closure$21 closure = new $Closure$21((System[]) null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
        }

        public $Closure$21(System[] systems) {}

        public void $apply() {
            try {
                try {
                    // Read at the place where this closure runs, so each place pulls the queues
                    // addressed to itself.
                    long origin = X10RT.here().id;
                    Iterator iterator = Place.places().iterator();
                    while (iterator.hasNext$O()) {
                        Place place = (Place) iterator.next$G();
                        x10.xrx.Runtime.runAsync(new $Closure$20(out$$, place, origin));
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

        public $Closure$21(AgentSimulator simulator) {
            out$$ = simulator;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Second phase of exchangeMessagesAllPlaces at each place: applies citizen updates, then
     * clears the driver and citizen queue this place holds for every place id, including itself.
     */
    @X10Generated
    public static final class $Closure$22 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$22> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$22.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$22 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Only out$$ is stored and read back.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Built empty and registered before its body is read.
            $Closure$22 closure = new $Closure$22((System[]) null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
        }

        public $Closure$22(System[] systems) {}

        public void $apply() {
            try {
                try {
                    MessageList updateList = out$$.managers.$apply$G().mr
                            .getMoveCitizenMessages();
                    // update the citizen list and migrate agents to another place if needed
                    out$$.updateCitizens(updateList);
                    // Clearing follows the first phase's finish, by which time every place has
                    // pulled what it needed from here.
                    Iterator iterator = Place.places().iterator();
                    while (iterator.hasNext$O()) {
                        Place place = (Place) iterator.next$G();
                        out$$.managers.$apply$G().mr.getDriverMsgQ((int) place.id).clear();
                        out$$.managers.$apply$G().mr.getCitizenMsgQ((int) place.id).clear();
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

        public $Closure$22(AgentSimulator simulator) {
            out$$ = simulator;
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Runs at the destination place from addCitizen and passes the whole message to that place's
     * AgentManager.addCitizen.
     */
    @X10Generated
    public static final class $Closure$23 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$23> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$23.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        /**
         * Message written and read with the closure, so the destination works on the copy that
         * arrives with it.
         */
        public com.ibm.xasdi_bridge.Message sm;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$23 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads out$$ then sm, matching $_serialize.
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            closure.sm = (com.ibm.xasdi_bridge.Message) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Registered before reading, like the other closures.
            $Closure$23 closure = new $Closure$23(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(out$$);
            serializer.write(sm);
        }

        public $Closure$23(System[] systems) {}

        public void $apply() {
            try {
                out$$.managers.$apply$G().addCitizen(sm);
            } catch (Throwable e) {
                // As in $Closure$8, a failure goes to Runtime.wrapAtChecked$G with an int type and
                // the result is discarded.
                Int.$unbox((Int) x10.xrx.Runtime.wrapAtChecked$G(Types.INT, e));
            }
        }

        public $Closure$23(AgentSimulator simulator, com.ibm.xasdi_bridge.Message sm) {
            out$$ = simulator;
            this.sm = sm;
        }
    }

    /**
     * Runs at the original region's place from removeCitizen and removes the citizen with id cid
     * from that place's AgentManager.
     */
    @X10Generated
    public static final class $Closure$24 extends Ref implements VoidFun_0_0, X10JavaSerializable {
        public static final RuntimeType<$Closure$24> $RTT = (RuntimeType) StaticVoidFunType.make($Closure$24.class,
                new Type[]{VoidFun_0_0.$RTT});
        public AgentSimulator out$$;
        /**
         * Citizen id to remove; the only data sent besides out$$.
         */
        public long cid;

        public RuntimeType<?> $getRTT() {
            return $RTT;
        }

        public Type<?> $getParam(int i) {
            return null;
        }

        private Object writeReplace() throws ObjectStreamException {
            return new SerializationProxy(this);
        }

        public static X10JavaSerializable $_deserialize_body($Closure$24 closure, X10JavaDeserializer deserializer)
                throws IOException {
            // Reads cid then out$$, the order $_serialize writes them.
            closure.cid = deserializer.readLong();
            closure.out$$ = (AgentSimulator) deserializer.readObject();
            return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
            // Registered before the fields are read.
            $Closure$24 closure = new $Closure$24(null);
            deserializer.record_reference(closure);
            return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
            serializer.write(cid);
            serializer.write(out$$);
        }

        public $Closure$24(System[] systems) {}

        public void $apply() {
            try {
                // The call's result is not used; only its effect on the manager matters here.
                out$$.managers.$apply$G().removeCitizen$O(cid);
            } catch (Throwable e) {
                Int.$unbox((Int) x10.xrx.Runtime.wrapAtChecked$G(Types.INT, e));
            }
        }

        public $Closure$24(AgentSimulator simulator, long cid) {
            out$$ = simulator;
            this.cid = cid;
        }
    }
}

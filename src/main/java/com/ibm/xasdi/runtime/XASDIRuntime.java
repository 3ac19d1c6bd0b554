/*
 * Boots an agent simulation from a Java properties XML file. main loads boot.xml from the path in
 * the system property xasdi.location.bootxml, or from a relative default, and checks it with
 * checkBootxml$O. It then builds an AgentManager and uses a PlaceLocalHandle with a $Closure$25
 * factory, so every place creates its own AgentSimulator, and runs the simulator at the current
 * place. init is a second entry path: it loads the same file, overwrites the scenario, time and
 * place count, and hands the result to a LauncherProxy. All code here logs through get$logger,
 * which creates the logger once behind an atomic status shared by all threads.
 */
package com.ibm.xasdi.runtime;

import com.ibm.xasdi_bridge.simulator.LauncherProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import x10.core.Int;
import x10.core.Rail;
import x10.core.Ref;
import x10.core.concurrent.AtomicInteger;
import x10.core.fun.Fun_0_0;
import x10.io.Console;
import x10.lang.ExceptionInInitializer;
import x10.lang.Place;
import x10.lang.PlaceGroup;
import x10.lang.PlaceLocalHandle;
import x10.rtt.NamedType;
import x10.rtt.ParameterizedType;
import x10.rtt.RuntimeType;
import x10.rtt.StaticFunType;
import x10.rtt.Type;
import x10.rtt.Types;
import x10.runtime.impl.java.ArrayUtils;
import x10.runtime.impl.java.InitDispatcher;
import x10.runtime.impl.java.X10Generated;
import x10.serialization.SerializationProxy;
import x10.serialization.X10JavaDeserializer;
import x10.serialization.X10JavaSerializable;
import x10.serialization.X10JavaSerializer;
import x10.x10rt.X10RT;

@X10Generated
public class XASDIRuntime extends Ref implements X10JavaSerializable {
    /**
     * Read only through get$logger, which assigns it once before publishing status 2.
     */
    private static Log logger;

    public static String get$NAME() { return NAME; }
    public static String get$VERSION() { return VERSION; }
    public static boolean get$plhOpt() { return plhOpt; }

    /**
     * Starts at 0; the compareAndSet from 0 to 1 lets exactly one thread run the initialization
     * while the others wait.
     */
    private static final AtomicInteger initStatus$logger = new AtomicInteger(0);
    /**
     * Keeps the wrapped failure so every later caller rethrows the same exception instead of
     * retrying LogFactory.
     */
    private static ExceptionInInitializer exception$logger;

    // Lazily creates the logger once; 1 = in progress, 2 = done, 3 = failed
    public static Log get$logger() {
        // Fast path taken on every call after a successful initialization.
        if (initStatus$logger.get() == 2) {
            return logger;
        }
        if (initStatus$logger.get() == 3) {
            throw exception$logger;
        }
        // Only the thread that wins the swap from 0 calls LogFactory; any thread that loses goes
        // to the waiting branch below.
        if (initStatus$logger.compareAndSet(0, 1)) {
            try {
                logger = LogFactory.getLog("XASDILOG");
            } catch (Throwable e) {
                exception$logger = new ExceptionInInitializer(e);
                initStatus$logger.set(3);
                // Status is set before waiters are notified, so a thread woken in awaitInitialized
                // sees 3 and rethrows.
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
            // A waiting thread fails the same way the initializing thread did.
            if (initStatus$logger.get() == 3) {
                throw exception$logger;
            }
        }
        return logger;
    }

	/**
	 * Zero-argument function that builds a new AgentSimulator from the captured manager and thread
	 * count. PlaceLocalHandle evaluates it once at each place, so these two fields are what
	 * travels when the closure is sent to other places.
	 */
	@X10Generated
	public static final class $Closure$25 extends Ref implements Fun_0_0<com.ibm.xasdi.runtime.AgentSimulator>, X10JavaSerializable {
	    /**
	     * Describes the closure to the X10 runtime as a Fun_0_0 returning AgentSimulator, so
	     * generic runtime code can type-check it.
	     */
	    public static final x10.rtt.RuntimeType<$Closure$25> $RTT = (RuntimeType) StaticFunType.make(
	    	/* base class */$Closure$25.class, 
	    	/* parents */ new x10.rtt.Type[] {ParameterizedType.make(Fun_0_0.$RTT, com.ibm.xasdi.runtime.AgentSimulator.$RTT)});
	    
	    public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
	    public x10.rtt.Type<?> $getParam(int i) { return null; }

	    // constructor just for allocation
	    public $Closure$25(final java.lang.System[] dummy) {}

	    public $Closure$25(final com.ibm.xasdi.runtime.AgentManager am, final int nThreads_) { 
	    	this.am = am;
	    	this.nThreads_ = nThreads_;
	   }
	    
	    @Override
	    public com.ibm.xasdi.runtime.AgentSimulator $apply$G(){return this.$apply();}
	    /**
	     * Uses the same two-step construction as the other runtime classes: allocate with the
	     * null-array constructor, then run init$S with the arguments.
	     */
	    public com.ibm.xasdi.runtime.AgentSimulator $apply() { com.ibm.xasdi.runtime.AgentSimulator simulator = new com.ibm.xasdi.runtime.AgentSimulator(null);
	    simulator.com$ibm$xasdi$runtime$AgentSimulator$$init$S(this.am, this.nThreads_);
	    return simulator;
	    }
    
        /**
         * Java serialization is routed through a SerializationProxy, so the X10 serializer handles
         * the closure.
         */
        private Object writeReplace() throws ObjectStreamException {
        	return new SerializationProxy(this);
        }

        /**
         * Reads am and then nThreads_, the same order in which $_serialize writes them; changing
         * one order without the other would corrupt the fields.
         */
        public static X10JavaSerializable $_deserialize_body($Closure$25 closure, X10JavaDeserializer deserializer) throws IOException {
        	closure.am = (com.ibm.xasdi.runtime.AgentManager) deserializer.readObject();
        	closure.nThreads_ = deserializer.readInt();
        	return closure;
        }

        public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
        	// The object is registered before its fields are read, so a later reference to the
        	// same closure in the stream resolves to this instance.
        	$Closure$25 closure = new $Closure$25(null);
        	deserializer.record_reference(closure);
        	return $_deserialize_body(closure, deserializer);
        }

        public void $_serialize(X10JavaSerializer serializer) throws IOException {
        	serializer.write(this.am);
        	serializer.write(this.nThreads_);
        }
        
        // arguments for constructor
        public com.ibm.xasdi.runtime.AgentManager am; 
        public int nThreads_; 
    }
	
    public static final RuntimeType<XASDIRuntime> $RTT = (RuntimeType) NamedType.make("com.ibm.xasdi.runtime.XASDIRuntime",
            XASDIRuntime.class);

    public static final String NAME = "IBM X10-based Agent Simulation on Distributed Infrastructure (XASDI)";
    public static final String VERSION = "0.9.0";
    
    public static final boolean plhOpt = false;

    public RuntimeType<?> $getRTT() { return $RTT; }
    public Type<?> $getParam(int i) { return null; }

    /**
     * Same proxy redirection as in the closure, for the runtime object itself.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new SerializationProxy(this);
    }

    /**
     * The class has no instance fields, so nothing is read and the freshly allocated object is
     * returned as is.
     */
    public static X10JavaSerializable $_deserialize_body(XASDIRuntime runtime, X10JavaDeserializer deserializer)
            throws IOException {
        return runtime;
    }

    public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
        XASDIRuntime runtime = new XASDIRuntime(null);
        deserializer.record_reference(runtime);
        return $_deserialize_body(runtime, deserializer);
    }

    /**
     * Writes nothing, which matches the empty $_deserialize_body.
     */
    public void $_serialize(X10JavaSerializer serializer) throws IOException {}

    // constructor just for allocation
    public XASDIRuntime(final java.lang.System[] dummy) {}

    /**
     * Allocates and then runs the init method, which adds no state.
     */
    public XASDIRuntime() {
        this(null);
        com$ibm$xasdi$runtime$XASDIRuntime$$init$S();
    }

    public final XASDIRuntime com$ibm$xasdi$runtime$XASDIRuntime$$this$com$ibm$xasdi$runtime$XASDIRuntime() {
        return this;
    }

    public final XASDIRuntime com$ibm$xasdi$runtime$XASDIRuntime$$init$S() {
        return this;
    }

    public final void __fieldInitializers_com_ibm_xasdi_runtime_XASDIRuntime() {}

    // Java entry point that starts the X10 runtime and then calls main(Rail)
    public static class $Main extends x10.runtime.impl.java.Runtime {
        /**
         * start boots the X10 runtime, which converts the arguments to a Rail and calls
         * runtimeCallback, and so main below.
         */
        public static void main(String[] args) {
            new $Main().start(args);
        }

        public void runtimeCallback(Rail<String> args) {
            XASDIRuntime.main(args);
        }
    }

    public static void main(final Rail<java.lang.String> args) {
	get$logger().info(NAME + " " + VERSION);

	final java.util.Properties bootxml = new java.util.Properties();
	String seprator = System.getProperty("file.separator");
	// Setting this system property overrides the default location of the boot file.
	String path = System.getProperty("xasdi.location.bootxml");
        
        // Default path relative to the working directory, built with the platform separator, e.g.
        // ../xasdi/xml/boot.xml on Unix-like systems.
        if (path == null) {
            path = "..";
            path += seprator + "xasdi";
            path += seprator + "xml";
            path += seprator + "boot.xml";
        }
		
        try {
			get$logger().info("Read boot.xml: " + path);
			// loadFromXML expects the Java properties XML format; any failure is only logged and
			// execution continues with whatever was loaded.
			bootxml.loadFromXML(new FileInputStream(path));
		} catch (java.lang.Exception err) {
			get$logger().error("Error in reading boot.xml");
			get$logger().error(Types.typeName(err));
		}

        // The check fails when an essential item is missing or an essential integer is malformed,
        // so the parse calls below get numbers. If boot.xml could not be read, the properties are
        // empty, the check fails and main returns without running anything.
        if (checkBootxml$O(bootxml)) {
		final java.lang.String directory = bootxml.getProperty("directory");
		final java.lang.String simTime = bootxml.getProperty("simTime");
		// simTime is an essential long item, so after a passed check this parse gets a number;
		// nThreads and numPhase are likewise checked as essential ints.
		final long sTime = java.lang.Long.parseLong(simTime);
		final java.lang.String simName = bootxml.getProperty("simName");
		final java.lang.String nThreads = bootxml.getProperty("nThreads");
		final int nThreads_ = java.lang.Integer.parseInt(nThreads);
		final java.lang.String numPlaces = bootxml.getProperty("nPlaces");
		java.lang.Integer.parseInt(numPlaces);
		final java.lang.String numPhase = bootxml.getProperty("numPhase");
		final int nPhase = java.lang.Integer.parseInt(numPhase);

		
		// Storing the negated start lets elapsed be computed as stt + nanoTime(); e.g. start 5e9
		// ns and end 8e9 ns give 3e9 ns, logged as 3000 ms.
		final long stt = -java.lang.System.nanoTime();
	    
		get$logger().info("Initializing.");
		
	    //======================================
	    // Step 0: Setup the Agent Manager
	    //======================================
		final com.ibm.xasdi.runtime.AgentManager am = new AgentManager(null);
		// The manager is built once here and captured by the factory, so every place's simulator
		// is initialized with this manager and the same thread and phase counts.
		am.com$ibm$xasdi$runtime$AgentManager$$init$S(nThreads_, nPhase);
			   
        //======================================
        // Step 1: Setup the Agent Simulator and deploy it to other places
        //======================================
	get$logger().info("Copying Agent Simulator to Multiple Places with PlaceLocalHandle ...");
	get$logger().info("It might take a while if the number of places is many.");
            final long stt2 = java.lang.System.nanoTime();
            // The set of places comes from the running X10 runtime.
            final PlaceGroup pg = Place.places();
            final com.ibm.xasdi.runtime.XASDIRuntime.$Closure$25 factory = new $Closure$25(am, nThreads_);
            
            final PlaceLocalHandle<com.ibm.xasdi.runtime.AgentSimulator> agentSimulator = 
            PlaceLocalHandle.make__1$1x10$lang$PlaceLocalHandle$$T$2(com.ibm.xasdi.runtime.AgentSimulator.$RTT, pg, factory);

        // Integer division truncates to whole seconds, e.g. 1.8e9 ns is logged as 1s.
        get$logger().info("Finished Copying Agent Simulator. Elapsed time=" + (java.lang.System.nanoTime() - stt2)/1000000000 + "s");

	        // $apply$G returns the simulator created at the current place, so run is called only
	        // on that instance from here.
	        agentSimulator.$apply$G().run(sTime, directory, simName, 1);

		get$logger().info("Application is termimnated successfully");
		
	    final long elapsed = stt + java.lang.System.nanoTime();
		get$logger().info("Total (time=" + elapsed / 1000000 + " ms)");
        }

	}

    /**
     * Builds a launcher proxy from boot.xml without calling checkBootxml$O; a failed load is
     * printed to the console and the properties set below are still applied.
     */
    public static LauncherProxy init(final String launcherName, final String scenario, long simTime) { 
        final java.util.Properties bootxml = new java.util.Properties();
        final String seprator = System.getProperty("file.separator");

        try {
            String path = System.getProperty("xasdi.location.bootxml");
            if (path == null) {
		path = "..";
		path += seprator + "xasdi";
		path += seprator + "xml";
		path += seprator + "boot.xml";
            }
		    bootxml.loadFromXML(new FileInputStream(path));
		} catch(java.lang.Exception err) {
		    Console.get$ERR().print(err);
		}
		// These values replace any simulation and simTime given in the file.
		bootxml.setProperty("simulation", scenario);
		bootxml.setProperty("simTime", Long.toString(simTime));

        // The place count is taken from the X10 runtime, not from the file.
        bootxml.setProperty("placenum", Long.toString(X10RT.numPlaces()));
        // The id of the current place is narrowed to int for the proxy.
        int me = (int) X10RT.here().id;

        LauncherProxy proxy = new LauncherProxy(bootxml, me);

        // This progress message is logged at error level.
        get$logger().error("Prepare Agent Launcher...");
        // The proxy receives the same properties object twice, in the constructor and in prepare.
        proxy.prepare(bootxml);

        return proxy;
    }

	// Item types: 1 string, 2 int, 3 long, 5 double, 6 boolean; non-positive items are not checked
	public static boolean checkBootxml$O(java.util.Properties bootxml) {
        // Three parallel arrays indexed by the same position; an added item needs an entry in all
        // three at the same position, or the wrong rule is applied.
        final Rail bootItem = ArrayUtils.makeRailFromJavaArray(Types.STRING, new java.lang.String[]{"simulation", "directory", "nAgents", "simTime", "simName", "nThreads", "nPlaces", 
											       "numPhase", "syncInterval", "launcherName", "workFile", "driverFile", "deltat", "lambda", "updateTime", "smplTime", "poisson", 
											       "driver", "logFile", "workFolder", "logBuffSize", "logPort", "logServer", "logTrip", "logVhcl", "logRoad", "logQrho", "seed"});
        // Example: position 3 is simTime with code 3 (long) and essential true; position 2 is
        // nAgents with code -2, so it is skipped entirely.
        final Rail bootItemReq = ArrayUtils.makeRailFromJavaArray(Types.INT, new int[]{-1, 1, -2, 3, 1, 2, 2, 2, -2, 1, 1, 1, -5, -5, -2, -2, -6, -1, 1, -1, -2, -2, -1, -6, -6, -6, -6, -3});
        final Rail bootItemEssential = ArrayUtils.makeRailFromJavaArray(Types.BOOLEAN, new boolean[]{false, true, false, true, true, true, true, true, false, true, true, true, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false});
        final String[] itemNames = (String[]) bootItem.value;
        final int[] itemReqs = (int[]) bootItemReq.value;
        final boolean[] itemEssentials = (boolean[]) bootItemEssential.value;
        // Returns false at the first essential item that is missing or malformed; a non-essential
        // problem is only logged and the scan goes on.
        for (int i = 0; i < itemNames.length; i++) {
            if (itemReqs[i] > 0) {
                final String propVal = bootxml.getProperty(itemNames[i]);

                if (propVal == null) {
                    get$logger().error(itemNames[i] + " doesn't exist");
                    if (itemEssentials[i]) {
                        return false;
                    }
                } else {
                    // A positive code with no case here matches nothing and is accepted without
                    // logging.
                    switch(itemReqs[i]) {
                    // string
                    case 1:
                        get$logger().info(itemNames[i] + ": " + propVal);
                        break;

                        // int
                    case 2:
                        {
                            final int propValInt;
                            try {
                                // Integer.parseInt throws NumberFormatException, a
                                // RuntimeException, on text such as "4.5" or an empty value.
                                propValInt = java.lang.Integer.parseInt(propVal);
                                get$logger().info(itemNames[i] + ": " + Int.$box(propValInt));
                            } catch (java.lang.RuntimeException err) {
                                get$logger().error("Error: Value of " + itemNames[i] + " should be integer");
                                if (itemEssentials[i]) {
                                    return false;
                                }
                            }
                        }
                        break;

                        // long
                    case 3:
                        {
                            final long propValLong;
                            try {
                                propValLong = java.lang.Long.parseLong(propVal);
                                get$logger().info(itemNames[i] + ": " + x10.core.Long.$box(propValLong));
                            } catch (java.lang.RuntimeException err) {
                                // The long case reports its error with the same "should be
                                // integer" wording as the int case.
                                get$logger().error("Error: Value of " + itemNames[i] + " should be integer");
                                if (itemEssentials[i]) {
                                    return false;
                                }
                            }
                        }
                        break;

                        // double
                    case 5:
                        {
                            final double propValDouble;
                            try {
                                // A malformed double is logged but never makes the check fail,
                                // whatever the essential flag says.
                                propValDouble = java.lang.Double.parseDouble(propVal);
                                get$logger().info(itemNames[i] + ": " + x10.core.Double.$box(propValDouble));
                            } catch (java.lang.RuntimeException err) {
                                get$logger().error("Error: Value of " + itemNames[i] + " should be double");
                            }
                        }
                        break;

                        // boolean
                    case 6:
                        {
                            final boolean propValBoolean;
                            try {
                                // Boolean.parseBoolean does not throw: any text other than "true",
                                // ignoring case, yields false, so this catch does not trigger.
                                propValBoolean = java.lang.Boolean.parseBoolean(propVal);
                                get$logger().info(itemNames[i] + ": " + x10.core.Boolean.$box(propValBoolean));
                            } catch (java.lang.RuntimeException err) {
                                get$logger().error("Error: Value of " + itemNames[i] + " should be boolean");
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Reached when every essential item exists and parses, even if non-essential items were
        // missing or malformed.
        return true;
    }

}

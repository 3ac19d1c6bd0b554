// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.runtime.impl.java;

import x10.core.Rail;
import x10.rtt.Types;
import x10.xrx.FinishState;

/** Starts a program: its main activity runs at place 0 under a root finish. */
public abstract class Runtime {
    public abstract void runtimeCallback(Rail<String> args);

    /** Returns when every activity has ended; an uncaught exception ends the process with status 1. */
    public void start(String[] args) {
        try {
            FinishState root = x10.xrx.Runtime.startFinish();
            try {
                runtimeCallback(ArrayUtils.makeRailFromJavaArray(Types.STRING, args));
            } catch (Throwable t) {
                x10.xrx.Runtime.pushException(t);
            } finally {
                x10.xrx.Runtime.stopFinish(root);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
}

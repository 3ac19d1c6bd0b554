// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core.fun;

import x10.rtt.RuntimeType;

/** A body of no argument and no result, such as an activity's. */
public interface VoidFun_0_0 {
    RuntimeType<VoidFun_0_0> $RTT = new RuntimeType<>(VoidFun_0_0.class);

    void $apply();
}

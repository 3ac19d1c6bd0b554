// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core.fun;

import x10.rtt.RuntimeType;

/** A function of no argument. */
public interface Fun_0_0<T> {
    RuntimeType<Fun_0_0<?>> $RTT = new RuntimeType<>(Fun_0_0.class);

    T $apply$G();
}

// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.lang;

import x10.core.Rail;
import x10.rtt.RuntimeType;
import x10.rtt.Type;
import x10.x10rt.X10RT;

/** A rail that stays at its home place; copies of it are this same object. */
public final class GlobalRail<T> {
    public static final RuntimeType<GlobalRail<?>> $RTT = new RuntimeType<>(GlobalRail.class);

    /** Read by Rail.asyncCopy at the home place. */
    public Rail<T> rail;
    public Place home;

    public GlobalRail(System[] dummy, Type<?> type) {
    }

    public final GlobalRail<T> x10$lang$GlobalRail$$init$S(Rail<T> rail, Object dummy) {
        this.rail = rail;
        this.home = X10RT.here();
        return this;
    }
}

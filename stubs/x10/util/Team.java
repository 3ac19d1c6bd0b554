// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.util;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import x10.x10rt.X10RT;

/** The team of all places; copies of it are this same object. */
public final class Team {
    private static final Team WORLD = new Team();

    private final CyclicBarrier barrier = new CyclicBarrier((int) X10RT.numPlaces());

    private Team() {
    }

    public static Team get$WORLD() {
        return WORLD;
    }

    /** Waits until every place has reached it; reusable. */
    public void barrier() {
        try {
            barrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            throw new IllegalStateException(e);
        }
    }
}

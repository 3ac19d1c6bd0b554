// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.xrx;

import java.util.ArrayList;
import java.util.List;

/** Counts the activities started under one finish and keeps what they threw. */
public final class FinishState {
    final FinishState parent;
    private int running;
    private final List<Throwable> thrown = new ArrayList<>();

    FinishState(FinishState parent) {
        this.parent = parent;
    }

    synchronized void fork() {
        running++;
    }

    synchronized void join(Throwable t) {
        record(t);
        if (--running == 0) {
            notifyAll();
        }
    }

    synchronized void record(Throwable t) {
        if (t != null) {
            thrown.add(t);
        }
    }

    /** Waits for every activity, then throws the first exception, the others suppressed in it. */
    synchronized void await() {
        boolean interrupted = false;
        while (running > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (!thrown.isEmpty()) {
            Throwable first = thrown.get(0);
            thrown.subList(1, thrown.size()).forEach(first::addSuppressed);
            throw Runtime.unchecked(first);
        }
    }
}

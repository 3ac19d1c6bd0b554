// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.runtime.impl.java;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** One lock and condition for the lazily initialized statics. */
public final class InitDispatcher {
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final Condition INITIALIZED = LOCK.newCondition();

    public static void lockInitialized() {
        LOCK.lock();
    }

    public static void unlockInitialized() {
        LOCK.unlock();
    }

    /** Wakes the waiters and releases the lock taken by lockInitialized. */
    public static void notifyInitialized() {
        INITIALIZED.signalAll();
        LOCK.unlock();
    }

    public static void awaitInitialized() {
        INITIALIZED.awaitUninterruptibly();
    }
}

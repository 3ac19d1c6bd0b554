// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core.concurrent;

public final class AtomicInteger extends java.util.concurrent.atomic.AtomicInteger {
    public AtomicInteger(int value) {
        super(value);
    }
}

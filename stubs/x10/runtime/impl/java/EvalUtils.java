// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.runtime.impl.java;

public final class EvalUtils {
    /** The value was computed for its effect only. */
    public static void eval(long value) {
    }
}

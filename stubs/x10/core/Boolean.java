// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core;

/** Boxes a boolean; the sources only print it. */
public final class Boolean {
    public static java.lang.Boolean $box(boolean value) {
        return value;
    }
}

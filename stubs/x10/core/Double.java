// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core;

/** Boxes a double; the sources only print it. */
public final class Double {
    public static java.lang.Double $box(double value) {
        return value;
    }
}

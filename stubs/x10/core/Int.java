// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core;

/** A boxed int, equal to another when their values are equal. */
public final class Int implements java.io.Serializable {
    private final int value;

    private Int(int value) {
        this.value = value;
    }

    public static Int $box(int value) {
        return new Int(value);
    }

    public static int $unbox(Int boxed) {
        return boxed.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Int && ((Int) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}

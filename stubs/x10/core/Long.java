// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core;

/** A boxed long, equal to another when their values are equal. */
public final class Long implements java.io.Serializable {
    private final long value;

    private Long(long value) {
        this.value = value;
    }

    public static Long $box(long value) {
        return new Long(value);
    }

    public static long $unbox(Long boxed) {
        return boxed.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Long && ((Long) other).value == value;
    }

    @Override
    public int hashCode() {
        return java.lang.Long.hashCode(value);
    }

    @Override
    public String toString() {
        return java.lang.Long.toString(value);
    }
}

// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core;

import x10.lang.GlobalRail;
import x10.rtt.RuntimeType;
import x10.rtt.Type;

/** A fixed-size array; value holds the Java array itself. */
public final class Rail<T> {
    public final Object value;

    /** Allocates n elements of the type's class. */
    public Rail(RuntimeType<?> type, long n) {
        this(java.lang.reflect.Array.newInstance(type.getJavaClass(), (int) n));
    }

    /** Wraps a Java array. */
    public Rail(Object javaArray) {
        value = javaArray;
    }

    /**
     * Copies n elements of src, read at its home place, into dst, in an activity under the current
     * finish. The elements are copied as they cross places.
     */
    public static <T> void asyncCopy__0$1x10$lang$Rail$$T$2__2$1x10$lang$Rail$$T$2(Type<?> type, GlobalRail<T> src,
            long srcIndex, Rail<T> dst, long dstIndex, long n) {
        x10.xrx.Runtime.runAsync(() -> {
            Object part = x10.xrx.Runtime.at(src.home, () -> {
                Object elements = java.lang.reflect.Array.newInstance(src.rail.value.getClass().getComponentType(), (int) n);
                System.arraycopy(src.rail.value, (int) srcIndex, elements, 0, (int) n);
                return x10.xrx.Runtime.copy(elements);
            });
            System.arraycopy(part, 0, dst.value, (int) dstIndex, (int) n);
        });
    }
}

// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.runtime.impl.java;

import x10.core.Rail;
import x10.rtt.Type;

public final class ArrayUtils {
    public static <T> Rail<T> makeRailFromJavaArray(Type<T> type, Object javaArray) {
        return new Rail<>(javaArray);
    }
}

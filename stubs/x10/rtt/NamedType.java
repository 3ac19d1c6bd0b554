// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.rtt;

public final class NamedType {
    public static <T> RuntimeType<T> make(String name, Class<?> javaClass, Type<?>... parents) {
        return new RuntimeType<>(javaClass);
    }
}

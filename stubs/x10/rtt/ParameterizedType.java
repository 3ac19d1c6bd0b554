// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.rtt;

/** A generic type with its arguments; an instance test looks at the raw type only. */
public final class ParameterizedType<T> implements Type<T> {
    private final RuntimeType<?> rawType;

    private ParameterizedType(RuntimeType<?> rawType) {
        this.rawType = rawType;
    }

    public static <T> ParameterizedType<T> make(RuntimeType<?> rawType, Type<?>... parameters) {
        return new ParameterizedType<>(rawType);
    }

    @Override
    public boolean isInstance(Object o) {
        return rawType.isInstance(o);
    }
}

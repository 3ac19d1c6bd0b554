// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.rtt;

public final class Types {
    public static final RuntimeType<x10.core.Long> LONG = new RuntimeType<>(x10.core.Long.class);
    public static final RuntimeType<x10.core.Int> INT = new RuntimeType<>(x10.core.Int.class);
    public static final RuntimeType<Boolean> BOOLEAN = new RuntimeType<>(Boolean.class);
    public static final RuntimeType<String> STRING = new RuntimeType<>(String.class);
    public static final RuntimeType<RuntimeException> EXCEPTION = new RuntimeType<>(RuntimeException.class);

    /** Returns o, or throws ClassCastException when o is not of type. */
    public static Object cast(Object o, Type<?> type) {
        if (o != null && !type.isInstance(o)) {
            throw new ClassCastException(typeName(o) + " cannot be cast to " + type);
        }
        return o;
    }

    /** The zero value of a reference type is null. */
    public static Object zeroValue(Type<?> type) {
        return null;
    }

    public static String typeName(Object o) {
        return o.getClass().getName();
    }
}

// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.rtt;

/** The runtime type of a Java class. */
public class RuntimeType<T> implements Type<T> {
    private final Class<?> javaClass;

    public RuntimeType(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    @Override
    public boolean isInstance(Object o) {
        return javaClass.isInstance(o);
    }

    @Override
    public String toString() {
        return javaClass.getName();
    }
}

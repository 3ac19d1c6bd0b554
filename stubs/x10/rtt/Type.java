// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.rtt;

public interface Type<T> {
    boolean isInstance(Object o);
}

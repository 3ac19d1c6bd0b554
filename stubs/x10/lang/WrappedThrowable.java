// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.lang;

public class WrappedThrowable extends RuntimeException {
    public WrappedThrowable(Throwable cause) {
        super(cause);
    }
}

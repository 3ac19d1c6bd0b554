// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.io;

/** Prints to System.out or System.err, whichever stream is current at the call. */
public final class Printer {
    private final boolean err;

    Printer(boolean err) {
        this.err = err;
    }

    public void println(Object o) {
        (err ? System.err : System.out).println(o);
    }

    public void print(Object o) {
        (err ? System.err : System.out).print(o);
    }
}

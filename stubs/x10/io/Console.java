// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.io;

public final class Console {
    public static Printer get$OUT() {
        return new Printer(false);
    }

    public static Printer get$ERR() {
        return new Printer(true);
    }
}

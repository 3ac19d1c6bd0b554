// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.x10rt;

import x10.lang.Place;

public final class X10RT {
    /** The number of places, from X10_NPLACES as in X10; 1 when it is not set. */
    private static final long PLACES = parsePlaces(System.getenv("X10_NPLACES"));

    private static long parsePlaces(String value) {
        return value == null || value.isEmpty() ? 1 : Long.parseLong(value);
    }

    public static long numPlaces() {
        return PLACES;
    }

    /** The place of the running activity. */
    public static Place here() {
        return x10.xrx.Runtime.here();
    }
}

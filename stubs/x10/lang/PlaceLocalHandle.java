// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.lang;

import x10.core.fun.Fun_0_0;
import x10.rtt.RuntimeType;
import x10.rtt.Type;
import x10.x10rt.X10RT;

/** One value a place; copies of the handle are this same object (see X10JavaSerializer). */
public final class PlaceLocalHandle<T> {
    public static final RuntimeType<PlaceLocalHandle<?>> $RTT = new RuntimeType<>(PlaceLocalHandle.class);

    private final Object[] values = new Object[(int) X10RT.numPlaces()];

    private PlaceLocalHandle() {
    }

    /** Evaluates a copy of init at every place of group and keeps each result at its place. */
    public static <T> PlaceLocalHandle<T> make__1$1x10$lang$PlaceLocalHandle$$T$2(Type<?> type, PlaceGroup group,
            Fun_0_0<? extends T> init) {
        PlaceLocalHandle<T> handle = new PlaceLocalHandle<>();
        Iterator<Place> places = group.iterator();
        while (places.hasNext$O()) {
            Place place = places.next$G();
            Fun_0_0<? extends T> copy = x10.xrx.Runtime.copy(init);
            handle.values[(int) place.id] = x10.xrx.Runtime.at(place, copy::$apply$G);
        }
        return handle;
    }

    /** The value of the current place. */
    @SuppressWarnings("unchecked")
    public T $apply$G() {
        return (T) values[(int) X10RT.here().id];
    }
}

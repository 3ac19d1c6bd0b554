// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.lang;

import x10.x10rt.X10RT;

/** A place, known by its id; copied by value. */
public final class Place implements java.io.Serializable {
    public long id;

    public Place(System[] dummy) {
    }

    public final Place x10$lang$Place$$init$S(long id) {
        this.id = id;
        return this;
    }

    /** Every place, in id order. */
    public static PlaceGroup places() {
        PlaceGroup group = new PlaceGroup();
        for (long id = 0; id < X10RT.numPlaces(); id++) {
            group.places.add__0x10$util$ArrayList$$T$O(new Place(null).x10$lang$Place$$init$S(id));
        }
        return group;
    }
}

// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.lang;

import x10.util.ArrayList;

public final class PlaceGroup {
    final ArrayList<Place> places = new ArrayList<Place>(null, null).x10$util$ArrayList$$init$S();

    PlaceGroup() {
    }

    public Iterator<Place> iterator() {
        return places.iterator();
    }
}

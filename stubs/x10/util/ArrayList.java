// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.util;

import java.io.IOException;

import x10.core.Ref;
import x10.lang.Iterator;
import x10.rtt.Type;
import x10.serialization.X10JavaDeserializer;
import x10.serialization.X10JavaSerializable;
import x10.serialization.X10JavaSerializer;

/** A list that the activities of a place may share; iteration runs over a snapshot. */
public class ArrayList<T> extends Ref implements X10JavaSerializable {
    private java.util.ArrayList<T> list;

    /**
     * The type argument is ignored, whereas X10's generated constructor keeps it as T's runtime
     * type.
     */
    public ArrayList(System[] dummy, Type<?> type) {
    }

    public final ArrayList<T> x10$util$ArrayList$$init$S() {
        list = new java.util.ArrayList<>();
        return this;
    }

    /**
     * Each method locks the list, unlike X10's ArrayList, which takes no lock.
     */
    public synchronized boolean add__0x10$util$ArrayList$$T$O(T value) {
        return list.add(value);
    }

    public synchronized boolean contains__0x10$util$ArrayList$$T$O(T value) {
        return list.contains(value);
    }

    public synchronized boolean remove__0x10$util$ArrayList$$T$O(T value) {
        return list.remove(value);
    }

    public synchronized long size$O() {
        return list.size();
    }

    public synchronized T $apply$G(long index) {
        return list.get((int) index);
    }

    public Iterator<T> iterator() {
        java.util.Iterator<T> snapshot;
        synchronized (this) {
            snapshot = new java.util.ArrayList<>(list).iterator();
        }
        return new Iterator<T>() {
            public boolean hasNext$O() {
                return snapshot.hasNext();
            }

            public T next$G() {
                return snapshot.next();
            }
        };
    }

    @Override
    public synchronized void $_serialize(X10JavaSerializer serializer) throws IOException {
        serializer.write(list.size());
        for (T value : list) {
            serializer.write(value);
        }
    }

    @SuppressWarnings("unchecked")
    public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
        ArrayList<Object> copy = new ArrayList<>(null, null).x10$util$ArrayList$$init$S();
        deserializer.record_reference(copy);
        for (int n = deserializer.readInt(); n > 0; n--) {
            copy.list.add(deserializer.readObject());
        }
        return copy;
    }
}

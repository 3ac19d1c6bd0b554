// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.util;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

import x10.core.Ref;
import x10.io.Deserializer;
import x10.io.Serializer;
import x10.rtt.RuntimeType;
import x10.rtt.Type;
import x10.serialization.X10JavaDeserializer;
import x10.serialization.X10JavaSerializable;
import x10.serialization.X10JavaSerializer;

/** A map that the activities of a place may share; entries() and keySet() are snapshots. */
public class HashMap<K, V> extends Ref implements Map<K, V>, X10JavaSerializable {
    @SuppressWarnings("rawtypes")
    public static final RuntimeType<HashMap> $RTT = new RuntimeType<>(HashMap.class);

    /**
     * Because this is a LinkedHashMap, entries(), keySet() and serialize give keys in insertion
     * order. X10's HashMap gives them in the order of its hash buckets.
     */
    private LinkedHashMap<K, V> map;

    /**
     * Both type arguments are ignored here, whereas X10's generated constructor records them as
     * the map's runtime type parameters.
     */
    public HashMap(System[] dummy, Type<?> keyType, Type<?> valueType) {
    }

    public final HashMap<K, V> x10$util$HashMap$$init$S() {
        map = new LinkedHashMap<>();
        return this;
    }

    /** Reads the entries that serialize wrote. */
    @SuppressWarnings("unchecked")
    public final HashMap<K, V> x10$util$HashMap$$init$S(Deserializer ds) {
        x10$util$HashMap$$init$S();
        for (int n = (Integer) ds.readAny(); n > 0; n--) {
            map.put((K) ds.readAny(), (V) ds.readAny());
        }
        return this;
    }

    public synchronized void serialize(Serializer s) {
        s.writeAny(map.size());
        map.forEach((key, value) -> {
            s.writeAny(key);
            s.writeAny(value);
        });
    }

    @Override
    public void $_serialize(X10JavaSerializer serializer) throws IOException {
        serialize(new Serializer(serializer));
    }

    public static X10JavaSerializable $_deserializer(X10JavaDeserializer deserializer) throws IOException {
        HashMap<Object, Object> copy = new HashMap<>(null, null, null);
        deserializer.record_reference(copy);
        return copy.x10$util$HashMap$$init$S(new Deserializer(deserializer));
    }

    public static class HashEntry<K, V> implements Map.Entry<K, V> {
        private final K key;
        private final V value;

        HashEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey$G() {
            return key;
        }

        public V getValue$G() {
            return value;
        }
    }

    protected int hash__0x10$util$HashMap$$K$O(K key) {
        return key.hashCode();
    }

    protected int hashInternal__0x10$util$HashMap$$K$O(K key) {
        return key.hashCode();
    }

    public V $apply__0x10$util$HashMap$$K$G(K key) {
        return get__0x10$util$HashMap$$K$G(key);
    }

    /**
     * Every access here locks the map, unlike X10's HashMap, which takes no lock.
     */
    public synchronized V get__0x10$util$HashMap$$K$G(K key) {
        return map.get(key);
    }

    public synchronized V getOrElse__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(K key, V orElse) {
        return map.getOrDefault(key, orElse);
    }

    /** Throws NoSuchElementException when key is absent. */
    public synchronized V getOrThrow__0x10$util$HashMap$$K$G(K key) {
        if (!map.containsKey(key)) {
            throw new NoSuchElementException("no key " + key);
        }
        return map.get(key);
    }

    protected synchronized HashEntry<K, V> getEntry__0x10$util$HashMap$$K(K key) {
        return map.containsKey(key) ? new HashEntry<>(key, map.get(key)) : null;
    }

    /** Sets key to value and returns value. */
    public synchronized V $set__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(K key, V value) {
        map.put(key, value);
        return value;
    }

    /** Returns the value key had, or null. */
    public synchronized V put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(K key, V value) {
        return map.put(key, value);
    }

    /** Like put, but leaves a present key alone unless overwrite is set. */
    protected synchronized V putInternal__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(K key, V value, boolean overwrite) {
        return overwrite ? map.put(key, value) : map.putIfAbsent(key, value);
    }

    public synchronized boolean containsKey__0x10$util$HashMap$$K$O(K key) {
        return map.containsKey(key);
    }

    /** Returns the removed value, or null. */
    public synchronized V remove__0x10$util$HashMap$$K$G(K key) {
        return map.remove(key);
    }

    /** Returns whether key was present. */
    public synchronized boolean delete__0x10$util$HashMap$$K$O(K key) {
        boolean present = map.containsKey(key);
        map.remove(key);
        return present;
    }

    @Override
    public V put(K key, Type<?> keyType, V value, Type<?> valueType) {
        return put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(key, value);
    }

    @Override
    public V remove(K key, Type<?> keyType) {
        return remove__0x10$util$HashMap$$K$G(key);
    }

    public synchronized ArrayList<Map.Entry<K, V>> entries() {
        ArrayList<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(null, null).x10$util$ArrayList$$init$S();
        map.forEach((key, value) -> entries.add__0x10$util$ArrayList$$T$O(new HashEntry<>(key, value)));
        return entries;
    }

    public synchronized ArrayList<K> keySet() {
        ArrayList<K> keys = new ArrayList<K>(null, null).x10$util$ArrayList$$init$S();
        map.keySet().forEach(keys::add__0x10$util$ArrayList$$T$O);
        return keys;
    }
}

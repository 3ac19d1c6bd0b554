// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.util;

import x10.rtt.Type;

public interface Map<K, V> {
    V put(K key, Type<?> keyType, V value, Type<?> valueType);

    V remove(K key, Type<?> keyType);

    interface Entry<K, V> {
        K getKey$G();

        V getValue$G();
    }
}

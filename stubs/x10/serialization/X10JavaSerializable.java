// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.serialization;

import java.io.IOException;

/**
 * A class that writes its own fields; it also has a static $_deserializer(X10JavaDeserializer) that
 * records the new object with record_reference before it reads them.
 */
public interface X10JavaSerializable extends java.io.Serializable {
    void $_serialize(X10JavaSerializer serializer) throws IOException;
}

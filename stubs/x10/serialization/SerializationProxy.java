// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.serialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stands for an X10JavaSerializable object met inside a java.io-serialized one (its writeReplace),
 * so that the object is written and read through its own methods, in the same graph.
 */
public final class SerializationProxy implements Serializable {
    private transient Object value;

    public SerializationProxy(Object value) {
        this.value = value;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ((X10JavaSerializer.Out) out).owner().write(value);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        value = ((X10JavaDeserializer.In) in).owner().readObject();
    }

    private Object readResolve() {
        return value;
    }
}

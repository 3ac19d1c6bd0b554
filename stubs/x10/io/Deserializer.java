// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.io;

import java.io.IOException;
import java.io.UncheckedIOException;

import x10.serialization.X10JavaDeserializer;

/** The reader that a class's deserializing init is handed. */
public final class Deserializer {
    private final X10JavaDeserializer deserializer;

    public Deserializer(X10JavaDeserializer deserializer) {
        this.deserializer = deserializer;
    }

    public Object readAny() {
        try {
            return deserializer.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

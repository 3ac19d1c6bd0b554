// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.io;

import java.io.IOException;
import java.io.UncheckedIOException;

import x10.serialization.X10JavaSerializer;

/** The writer that a class's own serialize method is handed. */
public final class Serializer {
    private final X10JavaSerializer serializer;

    public Serializer(X10JavaSerializer serializer) {
        this.serializer = serializer;
    }

    public void writeAny(Object o) {
        try {
            serializer.write(o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

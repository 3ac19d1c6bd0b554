// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/** Reads what an X10JavaSerializer wrote, making new objects. */
public final class X10JavaDeserializer {
    private final ArrayList<Object> references = new ArrayList<>();
    final In in;

    public X10JavaDeserializer(X10JavaSerializer written) throws IOException {
        written.out.flush();
        in = new In(written);
    }

    final class In extends ObjectInputStream {
        private final ArrayList<Object> globals;

        In(X10JavaSerializer written) throws IOException {
            super(new ByteArrayInputStream(written.bytes.toByteArray()));
            globals = written.globals;
            enableResolveObject(true);
        }

        X10JavaDeserializer owner() {
            return X10JavaDeserializer.this;
        }

        @Override
        protected Object resolveObject(Object o) {
            return o instanceof X10JavaSerializer.Global ? globals.get(((X10JavaSerializer.Global) o).index) : o;
        }
    }

    public Object readObject() throws IOException {
        switch (in.readByte()) {
            case X10JavaSerializer.NULL:
                return null;
            case X10JavaSerializer.REFERENCE:
                return references.get(in.readInt());
            case X10JavaSerializer.X10:
                try {
                    return Class.forName(in.readUTF()).getMethod("$_deserializer", X10JavaDeserializer.class).invoke(null, this);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            default:
                try {
                    return in.readObject();
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                }
        }
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public long readLong() throws IOException {
        return in.readLong();
    }

    public short readSerializationId() throws IOException {
        return in.readShort();
    }

    /** Numbers o in the order the serializer numbered the objects; returns its number. */
    public int record_reference(Object o) {
        references.add(o);
        return references.size() - 1;
    }

    public void update_reference(int index, Object o) {
        references.set(index, o);
    }

    public static void raiseSerializationProtocolError() {
        throw new IllegalStateException("serialization protocol error");
    }
}

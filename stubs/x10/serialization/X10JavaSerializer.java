// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import x10.lang.GlobalRail;
import x10.lang.PlaceLocalHandle;
import x10.util.Team;

/**
 * Writes an object graph for a copy to another place. An X10JavaSerializable object writes its own
 * fields and is numbered, so that a second reference to it, or a cycle, is written as its number;
 * any other object goes through java.io serialization on the same stream. PlaceLocalHandle, Team
 * and GlobalRail are written as references to the one global object.
 */
public final class X10JavaSerializer {
    static final byte NULL = 0, REFERENCE = 1, X10 = 2, JAVA = 3;

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final ArrayList<Object> globals = new ArrayList<>();
    private final IdentityHashMap<Object, Integer> references = new IdentityHashMap<>();
    final Out out;

    public X10JavaSerializer() throws IOException {
        out = new Out();
    }

    /** The stream, so that SerializationProxy writes into the same graph. */
    final class Out extends ObjectOutputStream {
        Out() throws IOException {
            super(bytes);
            enableReplaceObject(true);
        }

        X10JavaSerializer owner() {
            return X10JavaSerializer.this;
        }

        @Override
        protected Object replaceObject(Object o) {
            if (o instanceof PlaceLocalHandle || o instanceof Team || o instanceof GlobalRail) {
                globals.add(o);
                return new Global(globals.size() - 1);
            }
            return o;
        }
    }

    static final class Global implements Serializable {
        final int index;

        Global(int index) {
            this.index = index;
        }
    }

    public void write(Object o) throws IOException {
        Integer reference = o == null ? null : references.get(o);
        if (o == null) {
            out.writeByte(NULL);
        } else if (reference != null) {
            out.writeByte(REFERENCE);
            out.writeInt(reference);
        } else if (o instanceof X10JavaSerializable) {
            references.put(o, references.size());
            out.writeByte(X10);
            out.writeUTF(o.getClass().getName());
            ((X10JavaSerializable) o).$_serialize(this);
        } else {
            out.writeByte(JAVA);
            out.writeObject(o);
        }
    }

    public void write(int value) throws IOException {
        out.writeInt(value);
    }

    public void write(long value) throws IOException {
        out.writeLong(value);
    }

    public void writeSerializationId(short id) throws IOException {
        out.writeShort(id);
    }
}

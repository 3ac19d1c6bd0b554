/*
 * Maps a long agent id to its Agent by extending x10.util.HashMap with boxed Long keys. Each
 * long-keyed overload boxes the key with x10.core.Long.$box and forwards to the HashMap method of
 * the same role, so results and failures are HashMap's. existAgent, getAgent and removeAgent add
 * agent-named access on top of this. Serialization delegates the map contents to HashMap.serialize
 * and then appends the id 32764, which deserialization checks after rebuilding the contents.
 */
package com.ibm.xasdi.runtime;

import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;

@X10Generated
public class AgentRepository extends x10.util.HashMap<x10.core.Long,com.ibm.xasdi.runtime.Agent> implements X10JavaSerializable {
public static final x10.rtt.RuntimeType<AgentRepository> $RTT =  x10.rtt.NamedType.<AgentRepository>make("com.ibm.xasdi.runtime.AgentRepository", AgentRepository.class, new x10.rtt.Type[] { (x10.rtt.Type) x10.rtt.ParameterizedType. <x10.util.HashMap>make(x10.util.HashMap.$RTT, new x10.rtt.Type[] { (x10.rtt.Type) x10.rtt.Types.LONG,  (x10.rtt.Type) com.ibm.xasdi.runtime.Agent.$RTT})});
public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.AgentRepository $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    // Rebuilds the entries through HashMap's deserializing init. The marker check that follows
    // raises a protocol error if anything other than 32764 comes next, which catches a stream that
    // read too few or too many entries.
    $_obj.com$ibm$xasdi$runtime$AgentRepository$$init$S(new x10.io.Deserializer($deserializer));
    // trailing marker written by $_serialize
    if ($deserializer.readSerializationId() != 32764)                                                                                         x10.serialization.X10JavaDeserializer.raiseSerializationProtocolError();
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    // Reserves a reference slot before the object exists, then binds the new map to that slot, so
    // any later back-reference to this repository in the stream resolves to the object being
    // filled.
    final int $_objIndex = $deserializer.record_reference(null);
    com.ibm.xasdi.runtime.AgentRepository $_obj = new com.ibm.xasdi.runtime.AgentRepository((java.lang.System[]) null);
    $deserializer.update_reference($_objIndex, $_obj);
    return $_deserialize_body($_obj, $deserializer);
}

public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
    this.serialize(new x10.io.Serializer($serializer));
    // Must be written after the contents, and its value must equal the one checked in
    // $_deserialize_body.
    $serializer.writeSerializationId((short) 32764);
}

 public AgentRepository(final java.lang.System[] $dummy) {
        // Hands HashMap the runtime types of the key (LONG) and value (Agent) so that its type
        // information agrees with this class's $RTT.
        super($dummy, x10.rtt.Types.LONG, com.ibm.xasdi.runtime.Agent.$RTT);
    }
           
 /**
  * This and the following long-key overloads only box the key and call the matching HashMap
  * method, so callers can pass a primitive id without boxing it themselves.
  */
 protected int hash$O(final long key) {
        return super.
                 hash__0x10$util$HashMap$$K$O(x10.core.Long.$box(key));
    }
           
 protected final int hashInternal$O(final long key) {
        return super.
                 hashInternal__0x10$util$HashMap$$K$O(x10.core.Long.$box(key));
    }
           
 public com.ibm.xasdi.runtime.Agent $apply(final long key) {
        return super.
                 $apply__0x10$util$HashMap$$K$G(x10.core.Long.$box(key));
    }
           
 public com.ibm.xasdi.runtime.Agent get(final long key) {
        return super.
                 get__0x10$util$HashMap$$K$G(x10.core.Long.$box(key));
    }
           
 public com.ibm.xasdi.runtime.Agent getOrElse(final long key, final com.ibm.xasdi.runtime.Agent a) {
        return super.
                 getOrElse__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), a);
    }
           
 /**
  * The behaviour for an absent key is that of HashMap.getOrThrow; this method adds no check of its
  * own.
  */
 public com.ibm.xasdi.runtime.Agent getOrThrow(final long key) {
        return super.
                 getOrThrow__0x10$util$HashMap$$K$G(x10.core.Long.$box(key));
    }
           
 protected x10.util.HashMap.HashEntry<x10.core.Long,com.ibm.xasdi.runtime.Agent> getEntry(final long key) {
        return super.
                 getEntry__0x10$util$HashMap$$K(x10.core.Long.$box(key));
    }
           
 public com.ibm.xasdi.runtime.Agent $set(final long key, final com.ibm.xasdi.runtime.Agent value) {
        return super.
                 $set__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), value);
    }
           
 public com.ibm.xasdi.runtime.Agent put(final long key, final com.ibm.xasdi.runtime.Agent value) {
        return super.
                 put__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), value);
    }
           
 /**
  * The overwrite flag is passed through unchanged, so whether an existing entry is replaced is
  * decided by HashMap.putInternal.
  */
 protected final com.ibm.xasdi.runtime.Agent putInternal(final long key, final com.ibm.xasdi.runtime.Agent value, final boolean overwrite) {
        return super.
                 putInternal__0x10$util$HashMap$$K__1x10$util$HashMap$$V$G(x10.core.Long.$box(key), value,
                             overwrite);
    }
           
 public boolean containsKey$O(final long key) {
        return super.
                 containsKey__0x10$util$HashMap$$K$O(x10.core.Long.$box(key));
    }
           
 public com.ibm.xasdi.runtime.Agent remove(final long key) {
        return super.
                 remove__0x10$util$HashMap$$K$G(x10.core.Long.$box(key));
    }
           
 public boolean delete$O(final long key) {
        return super.
                 delete__0x10$util$HashMap$$K$O(x10.core.Long.$box(key));
    }

 @Override
 public void serialize(final x10.io.Serializer s) {
        super.serialize(s);
    }

 /**
  * Produces an empty map through HashMap's no-argument init.
  */
 public AgentRepository() {
        this((java.lang.System[]) null);
        com$ibm$xasdi$runtime$AgentRepository$$init$S();
    }

 public final com.ibm.xasdi.runtime.AgentRepository com$ibm$xasdi$runtime$AgentRepository$$init$S() {
        x10$util$HashMap$$init$S();
        return this;
    }

 /**
  * Builds the map from an x10.io.Deserializer by way of initForReflection, which runs HashMap's
  * deserializing init.
  */
 public AgentRepository(final x10.io.Deserializer ds) {
        this((java.lang.System[]) null);
        com$ibm$xasdi$runtime$AgentRepository$$init$S(ds);
    }

 public final com.ibm.xasdi.runtime.AgentRepository com$ibm$xasdi$runtime$AgentRepository$$init$S(final x10.io.Deserializer ds) {
        com$ibm$xasdi$runtime$AgentRepository$$initForReflection(ds);
        return this;
    }

 public void com$ibm$xasdi$runtime$AgentRepository$$initForReflection(final x10.io.Deserializer ds) {
        x10$util$HashMap$$init$S(ds);
    }

 /**
  * Gives the same answer as containsKey for the boxed id.
  */
 public boolean existAgent$O(final long aid) {
        return super.
                  containsKey__0x10$util$HashMap$$K$O(x10.core.Long.$box(aid));
    }

                                               
 /**
  * Uses getOrThrow, so an unknown id never yields null here; it follows HashMap's path for missing
  * keys.
  */
 public com.ibm.xasdi.runtime.Agent getAgent(final long aid) {
        return super.
                                               getOrThrow__0x10$util$HashMap$$K$G(x10.core.Long.$box(aid));
    }
                                                    
 /**
  * Checks presence first so that it can report whether anything was removed, and the removed Agent
  * is discarded. For example, with {5→a}, removeAgent(5) returns true and a second removeAgent(5)
  * returns false.
  */
 public boolean removeAgent$O(final long aid) {
        if (this.
              existAgent$O(
                aid)) {
            super.
              remove__0x10$util$HashMap$$K$G(x10.core.Long.$box(aid));
            return true;
        }
        return false;
    }

 public final com.ibm.xasdi.runtime.AgentRepository com$ibm$xasdi$runtime$AgentRepository$$this$com$ibm$xasdi$runtime$AgentRepository() {
        return this;
    }

 public final void __fieldInitializers_com_ibm_xasdi_runtime_AgentRepository() {
    }

 /**
  * These super-call bridges reach HashMap's own versions directly and skip any override in this
  * class.
  */
 public void x10$util$HashMap$serialize$S(final x10.io.Serializer s) {
        super.serialize(s);
    }

 public boolean x10$util$HashMap$containsKey$S$O(final long key) {
        return super.containsKey__0x10$util$HashMap$$K$O(x10.core.Long.$box(key));
    }

 public com.ibm.xasdi.runtime.Agent x10$util$HashMap$getOrThrow$S(final long key) {
        return super.getOrThrow__0x10$util$HashMap$$K$G(x10.core.Long.$box(key));
    }

 public com.ibm.xasdi.runtime.Agent x10$util$HashMap$remove$S(final long key) {
        return super.remove__0x10$util$HashMap$$K$G(x10.core.Long.$box(key));
    }
        
}

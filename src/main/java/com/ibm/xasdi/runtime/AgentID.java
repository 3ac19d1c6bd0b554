/*
 * Pairs a place id (pid) with an agent id (aid) as two longs and prints them as one tuple. The
 * constructor takes pid first, while serialization writes and reads aid first, so the two orders
 * differ and each must keep matching its own counterpart.
 */
package com.ibm.xasdi.runtime;

import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;

@X10Generated
public class AgentID extends x10.core.Ref implements X10JavaSerializable {public static final x10.rtt.RuntimeType<AgentID> $RTT =  x10.rtt.NamedType.<AgentID>make("com.ibm.xasdi.runtime.AgentID", AgentID.class);
public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.AgentID $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    // Reads aid before pid to mirror $_serialize; the field order here is independent of the
    // constructor's argument order.
    $_obj.aid =           $deserializer.readLong();
                                                 $_obj.pid =           $deserializer.readLong();
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    com.ibm.xasdi.runtime.AgentID $_obj = new com.ibm.xasdi.runtime.AgentID((java.lang.System[]) null);
    // The object is recorded before its fields are read, so back-references in the stream resolve
    // to this instance.
    $deserializer.record_reference($_obj);
    return $_deserialize_body($_obj, $deserializer);
}

public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
    $serializer.write(this.aid);
                                      $serializer.write(this.pid);
}

       
 public long aid;
                                              
 public long pid;

 public AgentID(final java.lang.System[] $dummy) {
}
                                     
 /**
  * The argument order is place then agent. For example, new AgentID(2, 7) sets pid=2 and aid=7,
  * and toString gives "(place ID, agentID)= (2,7)".
  */
 public AgentID(final long pid, final long aid) {
    this((java.lang.System[]) null);
    com$ibm$xasdi$runtime$AgentID$$init$S(pid, aid);
}

 public final com.ibm.xasdi.runtime.AgentID com$ibm$xasdi$runtime$AgentID$$init$S(final long pid, final long aid) {
    {
                                                             
                this.
                  pid=
                  pid;
                                                                          
                this.
                  aid=
                  aid;
            }
    return this;
}
/**
 * Both values come straight from the fields, so an id built through the dummy constructor and
 * never initialised prints as (0,0).
 */
@Override  public java.lang.String toString() {
        return "(place ID, agentID)= (" + pid + "," + aid + ")";
    }

    public long getPID$O() { return pid; }
    
    public long getAID$O() { return aid; }

    public final com.ibm.xasdi.runtime.AgentID com$ibm$xasdi$runtime$AgentID$$this$com$ibm$xasdi$runtime$AgentID() {
        return this;
    }

    public final void __fieldInitializers_com_ibm_xasdi_runtime_AgentID() {
    }
}

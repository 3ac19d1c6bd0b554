/*
 * Carries a String body from a source AgentID to a destination AgentID, tagged with an int type.
 * The four long constants give the type values 0 to 3. The place-id and agent-id accessors read
 * through the two ids, so they need both ids to be set. Serialization uses the order destAID,
 * msgBody, msgType, srcAID, which differs from the constructor's argument order; the writer and
 * the reader must keep that order the same.
 */
package com.ibm.xasdi.runtime;

import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;

@X10Generated
public class Message extends x10.core.Ref implements X10JavaSerializable {public static final x10.rtt.RuntimeType<Message> $RTT =  x10.rtt.NamedType.<Message>make("com.ibm.xasdi.runtime.Message", Message.class);
public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.Message $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    $_obj.destAID =           (com.ibm.xasdi.runtime.AgentID) $deserializer.readObject();
$_obj.msgBody =           (java.lang.String) $deserializer.readObject();
// Reads msgType as an int, matching the int that $_serialize writes for it.
$_obj.msgType =           $deserializer.readInt();
$_obj.srcAID =           (com.ibm.xasdi.runtime.AgentID) $deserializer.readObject();
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    com.ibm.xasdi.runtime.Message $_obj = new com.ibm.xasdi.runtime.Message((java.lang.System[]) null);
    $deserializer.record_reference($_obj);
    return $_deserialize_body($_obj, $deserializer);
}

public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
    $serializer.write(this.destAID);
$serializer.write(this.msgBody);
$serializer.write(this.msgType);
$serializer.write(this.srcAID);
}

 /**
  * msgType is an int while the constants below are longs. Comparing msgType with a constant widens
  * it to long, but passing a constant to the constructor needs a cast, for example (int)
  * Message.UNICAST_TWOWAY, which gives 1.
  */
 public int msgType;										//  unicast/multicast/
                                                                                     
 public AgentID srcAID;
                                                                                     
 public AgentID destAID;
                                                                                     
 public java.lang.String msgBody;
           
 /**
  * The four type values run from 0 to 3.
  */
 public final static long UNICAST_ONEWAY  = 0;
           
 public final static long UNICAST_TWOWAY  = 1;
           
 public final static long MULTICAST_ONEWAY  = 2;
           
 public final static long MULTICAST_TWOWAY  = 3;

public Message(final java.lang.System[] $dummy) {
}

public Message(final AgentID srcAID, final AgentID destAID, final int msgType, final java.lang.String msgBody) {
    this((java.lang.System[]) null);
    com$ibm$xasdi$runtime$Message$$init$S(srcAID, destAID, msgType, msgBody);
}

public final com.ibm.xasdi.runtime.Message com$ibm$xasdi$runtime$Message$$init$S(final AgentID srcAID, final AgentID destAID, final int msgType, final java.lang.String msgBody) {
    {
                                           
                this.
                  srcAID=
                  srcAID;
                                                  
                this.
                  destAID=
                  destAID;
                                           
                this.
                  msgType=
                  msgType;
                                             
                this.
                  msgBody=
                  msgBody;
            }
    return this;
}

@Override  public java.lang.String toString() {
        // Each id is expanded through AgentID.toString. For example, source (0,3), destination
        // (1,9) and body "hi" give "(place ID, agentID)= (0,3),(place ID, agentID)= (1,9),hi".
        return ( "" + srcAID + "," + destAID + "," + msgBody);
    }

 public int getType$O() {
        return msgType;
    }

 /**
  * Reads the source's stored place id; it throws NullPointerException if srcAID is null.
  */
 public long getSrcPlaceID$O( ) {	
		return srcAID.pid;
    }
    
 /**
  * Returns the destination's stored place id, not the place running the call, unlike
  * Agent.getPlaceID.
  */
 public long getPlaceID$O() {
	return destAID.pid;
}      

 /**
  * The cast keeps only the low 32 bits, so an aid of 4294967297 (2^32 + 1) comes back as 1.
  */
 public int getDestAgentIDAsInt$O() {
	 return (int)destAID.aid;
}
  
 public AgentID getSrcAgentID() {
	 return srcAID;
}
 /**
  * This uses the same 32-bit narrowing as the destination version.
  */
 public int getSrcAgentIDAsInt$O() {
	 return (int)srcAID.aid;
}
  
 public AgentID getDestAgentID(){
	 return destAID;
 }

 public final com.ibm.xasdi.runtime.Message com$ibm$xasdi$runtime$Message$$this$com$ibm$xasdi$runtime$Message() {
        return this;
    }

 public final void __fieldInitializers_com_ibm_xasdi_runtime_Message() {
    }

 /**
  * Each getter returns its constant, which gives callers a method form for reading the value.
  */
 public static long get$UNICAST_ONEWAY() {
        return com.ibm.xasdi.runtime.Message.UNICAST_ONEWAY;
    }

 public static long get$UNICAST_TWOWAY() {
        return com.ibm.xasdi.runtime.Message.UNICAST_TWOWAY;
    }

 public static long get$MULTICAST_ONEWAY() {
        return com.ibm.xasdi.runtime.Message.MULTICAST_ONEWAY;
    }

 public static long get$MULTICAST_TWOWAY() {
        return com.ibm.xasdi.runtime.Message.MULTICAST_TWOWAY;
    }
}

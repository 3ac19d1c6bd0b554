/*
 * Holds one simulation agent's identity (aid) and its manager, and gives subclasses a run(time)
 * step to override; the base step ignores time and only prints "Agent.run". Construction happens
 * in two phases: the dummy-array constructor makes an empty shell, then the init method fills aid
 * and manager. The deserializer builds the same shell and reads the fields in the exact order that
 * $_serialize writes them.
 */
package com.ibm.xasdi.runtime;

import x10.io.Console;
import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;
import x10.x10rt.X10RT;

@X10Generated
public class Agent extends x10.core.Ref implements X10JavaSerializable {
public static final x10.rtt.RuntimeType<Agent> $RTT =  x10.rtt.NamedType.<Agent>make("com.ibm.xasdi.runtime.Agent", Agent.class);
public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

/**
 * Reads aid and then manager, the order $_serialize writes them, so changing one side without the
 * other misaligns the stream. Subclasses call this first and then read their own fields.
 */
public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.Agent $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    $_obj.aid =           (com.ibm.xasdi.runtime.AgentID) $deserializer.readObject();
$_obj.manager =           (com.ibm.xasdi.runtime.AgentManager) $deserializer.readObject();
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    com.ibm.xasdi.runtime.Agent $_obj = new com.ibm.xasdi.runtime.Agent((java.lang.System[]) null);
    // The shell is recorded before any field is read, so a reference back to this agent that
    // appears later in the stream resolves to this same instance.
    $deserializer.record_reference($_obj);
    return $_deserialize_body($_obj, $deserializer);
}

public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
    $serializer.write(this.aid);
    $serializer.write(this.manager);
}

 public AgentID aid;
                                                              
 public AgentManager manager;

/**
 * Sets nothing, so aid and manager stay null until the init method or the deserializer fills them.
 */
public Agent(final java.lang.System[] $dummy) {
}

public Agent(final AgentID aid, final AgentManager manager) {
    this((java.lang.System[]) null);
    com$ibm$xasdi$runtime$Agent$$init$S(aid, manager);
}

/**
 * Returns this so that the constructor, and callers building a subclass, can chain on the
 * initialised object.
 */
public final com.ibm.xasdi.runtime.Agent com$ibm$xasdi$runtime$Agent$$init$S(final AgentID aid, final AgentManager manager) {
    {
                                           
                this.
                  aid=
                  aid;
                                                                                                      
                this.
                  manager=
                  manager;
            }
    return this;
}
                                
 public AgentID getAgentID() {
        return aid; 
    }
    
 public void run(long time) {
	
	 Console.get$OUT().println("Agent.run");
	 
	 
 }
                                 
 /**
  * Asks X10RT for the place that is running the call and does not read a stored value, so the same
  * object reports a different id once it is executing at another place.
  */
 public long getPlaceID$O() {
	return X10RT.here().id;
}      

@Override  public java.lang.String toString() {				// should over ride for each agent
        return "Agent, aid=" + aid ;
    }

 public final com.ibm.xasdi.runtime.Agent com$ibm$xasdi$runtime$Agent$$this$com$ibm$xasdi$runtime$Agent() {
        return this;
    }

 public final void __fieldInitializers_com_ibm_xasdi_runtime_Agent() {
    }
}

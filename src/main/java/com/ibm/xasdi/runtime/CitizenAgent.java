/*
 * Binds an Agent identity to a CitizenProxy and makes each simulation step a call to that proxy.
 * Its serialized form is Agent's fields (aid, manager) followed by citizen. Both $_serialize and
 * $_deserialize_body run the base part first, so the two stay aligned as long as each keeps
 * calling its super step before handling citizen.
 */
package com.ibm.xasdi.runtime;

import com.ibm.xasdi_bridge.simulator.CitizenProxy;

import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;

@X10Generated
public class CitizenAgent extends com.ibm.xasdi.runtime.Agent implements X10JavaSerializable {
public static final x10.rtt.RuntimeType<CitizenAgent> $RTT =  x10.rtt.NamedType.<CitizenAgent>make("com.ibm.xasdi.runtime.CitizenAgent", CitizenAgent.class, new x10.rtt.Type[] { (x10.rtt.Type)  com.ibm.xasdi.runtime.Agent.$RTT});
@Override public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
@Override public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.CitizenAgent $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    // Fills aid and manager through Agent's reader before citizen, matching $_serialize, which
    // writes the base fields first.
    com.ibm.xasdi.runtime.Agent.$_deserialize_body($_obj, $deserializer);
                            $_obj.citizen =            (com.ibm.xasdi_bridge.simulator.CitizenProxy) $deserializer.readObject();
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    // The dummy constructor leaves citizen null until the reader below fills it.
    com.ibm.xasdi.runtime.CitizenAgent $_obj = new com.ibm.xasdi.runtime.CitizenAgent((java.lang.System[]) null);
    $deserializer.record_reference($_obj);
    return $_deserialize_body($_obj, $deserializer);
}

@Override
public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
    super.$_serialize($serializer);
                            $serializer.write(this.citizen);
}

 public CitizenProxy citizen;

public CitizenAgent(final java.lang.System[] $dummy) {
    super($dummy);
}

public CitizenAgent(final AgentID aid, final AgentManager manager, final CitizenProxy citizen) {
    this((java.lang.System[]) null);
    com$ibm$xasdi$runtime$CitizenAgent$$init$S(aid, manager, citizen);
}

/**
 * Assigns the fields directly rather than calling Agent's init, so any added logic in Agent's init
 * would not run for citizens. The final value of citizen is the argument passed in.
 */
public final com.ibm.xasdi.runtime.CitizenAgent com$ibm$xasdi$runtime$CitizenAgent$$init$S(final AgentID aid, final AgentManager manager, final CitizenProxy citizen) {
    {
                this.aid = aid;
                this.manager = manager;
                this.citizen = null;
                                           
                this.
                  citizen=
                  citizen;
            }
    return this;
}

 /**
  * Hands the whole step to citizen, as DriverAgent.run does to its driver. Overriding it also
  * suppresses the "Agent.run" line that the base class prints.
  */
 @Override
 public void run(long time) {	
	 
	 // citizen must be set; an agent left with a null citizen throws NullPointerException on its
	 // first step.
	 citizen.execute(time);
 }
                                 
/**
 * Only aid is printed, so two citizens with the same id but different proxies look identical in
 * the output.
 */
@Override  public java.lang.String toString() {
        return "Agent, aid=" + aid ;
    }
                
                                                         
               public CitizenProxy getCitizen() {
        return this.
                 citizen;
    }

 public final com.ibm.xasdi.runtime.CitizenAgent com$ibm$xasdi$runtime$CitizenAgent$$this$com$ibm$xasdi$runtime$CitizenAgent() {
        return this;
    }

 /**
  * Puts citizen back to null, the same state the dummy constructor leaves.
  */
 public final void __fieldInitializers_com_ibm_xasdi_runtime_CitizenAgent() {
        this.citizen = null;
    }
}

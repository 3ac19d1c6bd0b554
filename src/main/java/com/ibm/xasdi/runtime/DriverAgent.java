/*
 * Binds an Agent identity to a Driver and forwards each step to that driver, with an extra
 * two-argument step that also passes a count. Serialization appends driver after Agent's fields
 * (aid, manager), so the writer and the reader each handle the base part first.
 */
package com.ibm.xasdi.runtime;

import com.ibm.xasdi_bridge.simulator.Driver;

import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;

@X10Generated
public class DriverAgent extends com.ibm.xasdi.runtime.Agent implements X10JavaSerializable {
public static final x10.rtt.RuntimeType<DriverAgent> $RTT =  x10.rtt.NamedType.<DriverAgent>make("com.ibm.xasdi.runtime.DriverAgent", DriverAgent.class, new x10.rtt.Type[] { (x10.rtt.Type)  com.ibm.xasdi.runtime.Agent.$RTT});
@Override public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
@Override public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.DriverAgent $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    // Reads the base fields before driver, matching the order of $_serialize.
    com.ibm.xasdi.runtime.Agent.$_deserialize_body($_obj, $deserializer);
                            $_obj.driver =            (com.ibm.xasdi_bridge.simulator.Driver) $deserializer.readObject();
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    com.ibm.xasdi.runtime.DriverAgent $_obj = new com.ibm.xasdi.runtime.DriverAgent((java.lang.System[]) null);
    $deserializer.record_reference($_obj);
    return $_deserialize_body($_obj, $deserializer);
}

@Override
public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
    super.$_serialize($serializer);
                            $serializer.write(this.driver);
}

 public Driver driver;

public DriverAgent(final java.lang.System[] $dummy) {
    super($dummy);
}

public DriverAgent(final AgentID aid, final AgentManager manager, final Driver driver) {
    this((java.lang.System[]) null);
    com$ibm$xasdi$runtime$DriverAgent$$init$S(aid, manager, driver);
}

/**
 * Sets the fields directly instead of going through Agent's init. The null assignment to driver is
 * overwritten at once by the argument.
 */
public final com.ibm.xasdi.runtime.DriverAgent com$ibm$xasdi$runtime$DriverAgent$$init$S(final AgentID aid, final AgentManager manager, final Driver driver) {
    {
                this.aid = aid;
                this.manager = manager;
                this.driver = null;
                                           
                this.
                  driver=
                  driver;
            }
    return this;
}

 @Override
 public void run(long time) {	
	 
	 // driver must be non-null, or the step throws NullPointerException.
	 driver.execute(time);
}
                
 /**
  * This is an overload, not an override, so code that holds only an Agent reference reaches the
  * one-argument run. The num value goes to driver.execute unchanged.
  */
 public void run(long time, int num) {	
	 
	 driver.execute(time, num);
}
 
/**
 * Prints only aid, so the driver is absent from the text.
 */
@Override  public java.lang.String toString() {
        return "Agent, aid=" + aid ;
    }
                 
                                            
                   public Driver getDriver() {
        return this.
                 driver;
    }

 public final com.ibm.xasdi.runtime.DriverAgent com$ibm$xasdi$runtime$DriverAgent$$this$com$ibm$xasdi$runtime$DriverAgent() {
        return this;
    }

 /**
  * Clears driver to null, as the dummy constructor leaves it.
  */
 public final void __fieldInitializers_com_ibm_xasdi_runtime_DriverAgent() {
        this.driver = null;
    }
}

/*
 * Holds two switches, debugEnabled and profile, that are both fixed at false and are read through
 * static getters. The class has no instance state: $_serialize writes nothing, and deserializing
 * returns an empty object that is only recorded for back-references.
 */
package com.ibm.xasdi.runtime;

import x10.runtime.impl.java.X10Generated;
import x10.serialization.X10JavaSerializable;

@X10Generated
public class Debug extends x10.core.Ref implements X10JavaSerializable {public static final x10.rtt.RuntimeType<Debug> $RTT =  x10.rtt.NamedType.<Debug>make("com.ibm.xasdi.runtime.Debug", Debug.class);
public x10.rtt.RuntimeType<?> $getRTT() { return $RTT; }
public x10.rtt.Type<?> $getParam(final int i) { return null; }
private java.lang.Object writeReplace() throws java.io.ObjectStreamException { return new x10.serialization.SerializationProxy(this); }

public static x10.serialization.X10JavaSerializable $_deserialize_body(com.ibm.xasdi.runtime.Debug $_obj, x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    return $_obj;
}

public static x10.serialization.X10JavaSerializable $_deserializer(x10.serialization.X10JavaDeserializer $deserializer) throws java.io.IOException {
    com.ibm.xasdi.runtime.Debug $_obj = new com.ibm.xasdi.runtime.Debug((java.lang.System[]) null);
    $deserializer.record_reference($_obj);
    return $_deserialize_body($_obj, $deserializer);
}

/**
 * The body is empty because there are no instance fields to write.
 */
public void $_serialize(x10.serialization.X10JavaSerializer $serializer) throws java.io.IOException {
}

 public Debug(final java.lang.System[] $dummy) {
    }

           
 /**
  * This static final boolean has a constant initializer, so it is a compile-time constant. Java
  * inlines it into the classes that read it directly, and code guarded by it becomes dead; after
  * changing it, those classes must be recompiled for the change to take effect.
  */
 public final static transient boolean debugEnabled = false;
           
 /**
  * This follows the same constant-inlining rule as debugEnabled.
  */
 public final static transient boolean profile      = false;

 public final com.ibm.xasdi.runtime.Debug com$ibm$xasdi$runtime$Debug$$this$com$ibm$xasdi$runtime$Debug() {
        return this;
    }

 public Debug() {
        this((java.lang.System[]) null);
        com$ibm$xasdi$runtime$Debug$$init$S();
    }

 public final com.ibm.xasdi.runtime.Debug com$ibm$xasdi$runtime$Debug$$init$S() {
        return this;
    }

 public final void __fieldInitializers_com_ibm_xasdi_runtime_Debug() {
    }

 /**
  * Returns the same constant; callers that go through this getter instead of reading the field
  * pick up a new value without being recompiled themselves.
  */
 public static boolean get$debugEnabled() {
        return com.ibm.xasdi.runtime.Debug.debugEnabled;
    }

 public static boolean get$profile() {
        return com.ibm.xasdi.runtime.Debug.profile;
    }
        
}

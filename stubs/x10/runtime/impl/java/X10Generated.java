// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.runtime.impl.java;

/** Marks a class made by the X10 compiler. */
public @interface X10Generated {
}

// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.core;

/** Base class of the generated classes. */
public class Ref {
}

/*
 * Single-method test that callers use to accept or reject a Class.
 */
package unnamed;

public interface ClassPredicate {
   boolean matches(Class cls);
}

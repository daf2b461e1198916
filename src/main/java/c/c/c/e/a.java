/*
 * Lazy implements this and caches its result, while FactoryProvider builds a new instance on every
 * get().
 */
package c.c.c.e;

/** Provides an instance of T. */
public interface a<T> {
  T get();
}

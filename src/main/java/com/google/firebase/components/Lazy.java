/*
 * Uses double-checked locking: the volatile read lets calls after creation skip the lock, and the
 * re-read under synchronized keeps two threads from both running the factory.
 */
package com.google.firebase.components;

/**
 * Thread-safe provider that creates the instance on the first request and then keeps returning
 * that same instance.
 */
final class Lazy<T> implements c.c.c.e.a<T> {

  private static final Object UNINITIALIZED = new Object();

  /**
   * The sentinel, not null, marks "not created yet", so a null result from the delegate is cached
   * as well.
   */
  private volatile Object value = UNINITIALIZED;
  // Holds the delegate provider before the instance gets initialized.
  private volatile c.c.c.e.a<T> delegate;

  Lazy(c_2<T> factory, b_2 container) {
    // A FactoryProvider would build a new instance on every get(); through Lazy it completes at
    // most once.
    this.delegate = FactoryProvider.of(factory, container);
  }

  @Override
  public final T get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          // If this throws, value stays UNINITIALIZED and the delegate is kept, so the next get()
          // tries again.
          result = delegate.get();
          value = result;

          // The delegate is no longer needed once the instance is cached.
          delegate = null;
        }
      }
    }
    // Past the sentinel check, value only holds a result of the delegate, which is a T.
    return (T) result;
  }
}

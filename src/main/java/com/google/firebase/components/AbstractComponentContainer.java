/*
 * Leaves b() to subclasses and builds a() on top of it, so the provider lookup alone decides what
 * instance lookup returns.
 */
package com.google.firebase.components;

/**
 * Partial implementation of {@link b_2} that resolves instances through their providers.
 */
abstract class AbstractComponentContainer implements b_2 {

  /**
   * Returns null when no provider is registered for the interface; otherwise every call goes
   * through that provider's get().
   */
  @Override
  public <T> T a(Class<T> anInterface) {
    c.c.c.e.a<T> provider = b(anInterface);
    // Whether instances are shared depends on the provider: Lazy returns one instance, while
    // FactoryProvider builds a new one on each call.
    return provider == null ? null : provider.get();
  }
}

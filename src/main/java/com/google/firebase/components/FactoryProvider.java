/*
 * Turns a c_2 factory and the lookup it needs into a provider; Lazy wraps one of these to keep the
 * first result.
 */
package com.google.firebase.components;

/**
 * Provider that creates a new instance through the factory each time {@link #get()} is called.
 */
final class FactoryProvider implements c.c.c.e.a {
  private final c_2 factory;
  private final b_2 lookup;

  private FactoryProvider(c_2 factory, b_2 lookup) {
    this.factory = factory;
    this.lookup = lookup;
  }

  public static c.c.c.e.a of(c_2 factory, b_2 lookup) {
    return new FactoryProvider(factory, lookup);
  }

  @Override
  public final Object get() {
    // Runs the factory with the stored lookup on every call; for example, three get() calls run
    // the factory three times.
    return factory.a(lookup);
  }
}

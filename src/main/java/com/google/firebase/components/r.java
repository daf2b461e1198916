package com.google.firebase.components;

/**
 * Provider that creates a new instance through the factory each time {@link #get()} is called.
 */
final class r implements c.c.c.e.a {
  private final c_2 factory;
  private final b_2 lookup;

  private r(c_2 factory, b_2 lookup) {
    this.factory = factory;
    this.lookup = lookup;
  }

  public static c.c.c.e.a a(c_2 factory, b_2 lookup) {
    return new r(factory, lookup);
  }

  @Override
  public final Object get() {
    return factory.a(lookup);
  }
}

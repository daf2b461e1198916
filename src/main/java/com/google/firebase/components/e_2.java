/*
 * Describes one dependency without changing afterwards. CycleDetector reads only its interface,
 * and RestrictedComponentContainer puts it into the direct or the provider allow-list according to
 * d().
 */
package com.google.firebase.components;

/** One dependency of a component: the interface it needs, whether it must be present, and how. */
public final class e_2 {
  private final Class<?> anInterface;
  /**
   * Exposed through c(); neither CycleDetector nor RestrictedComponentContainer reads it.
   */
  private final boolean required;
  private final boolean direct;

  /** direct: fetched as an instance through a(); otherwise only as a provider through b(). */
  public e_2(Class<?> anInterface, boolean required, boolean direct) {
    this.anInterface = anInterface;
    this.required = required;
    this.direct = direct;
  }

  public Class<?> b() {
    return anInterface;
  }

  public boolean c() {
    return required;
  }

  public boolean d() {
    return direct;
  }
}

/*
 * Describes a component without changing afterwards: the set of interfaces it answers for, its e_2
 * dependencies, the c_2 factory that builds it, the event types it may publish, and an
 * instantiation mode. CycleDetector orders components by e() and f(). RestrictedComponentContainer
 * builds its allow-lists from f() and h(). i() and j() report the two eager modes.
 */
package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A component: the interfaces it provides, the dependencies it needs and the factory that makes it. */
public final class a<T> {

  /** Created only when requested. */
  public static final int LAZY = 0;
  /** Created by m.e(...) in every app. */
  public static final int ALWAYS_EAGER = 1;
  /** Created by m.e(true), in the default app only. */
  public static final int EAGER_IN_DEFAULT_APP = 2;

  /**
   * The constructor stores these as unmodifiable views, so later edits to the sets passed in still
   * show through them.
   */
  private final Set<Class<? super T>> interfaces;
  private final Set<e_2> dependencies;
  /**
   * Holds LAZY, ALWAYS_EAGER or EAGER_IN_DEFAULT_APP; any other value is accepted and makes both
   * i() and j() false.
   */
  private final int instantiation;
  private final c_2<T> factory;
  private final Set<Class<?>> publishedEvents;

  public a(
      Set<Class<? super T>> interfaces,
      Set<e_2> dependencies,
      int instantiation,
      c_2<T> factory,
      Set<Class<?>> publishedEvents) {
    this.interfaces = Collections.unmodifiableSet(interfaces);
    this.dependencies = Collections.unmodifiableSet(dependencies);
    this.instantiation = instantiation;
    this.factory = factory;
    this.publishedEvents = Collections.unmodifiableSet(publishedEvents);
  }

  /** A lazy component without dependencies whose factory returns the given instance. */
  @SafeVarargs
  public static <T> a<T> c(
      final T instance, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
    // Example: c(obj, Foo.class, Bar.class, Foo.class) gives the set {Foo, Bar}, because
    // duplicates collapse in the HashSet.
    Set<Class<? super T>> interfaces = new HashSet<>(Arrays.asList(additionalInterfaces));
    interfaces.add(anInterface);
    return new a<>(
        interfaces,
        Collections.<e_2>emptySet(),
        LAZY,
        new c_2<T>() {
          @Override
          public T a(b_2 container) {
            // Ignores the container and returns the captured instance, so every call yields the
            // same object.
            return instance;
          }
        },
        Collections.<Class<?>>emptySet());
  }

  public Set<Class<? super T>> e() {
    return interfaces;
  }

  public Set<e_2> f() {
    return dependencies;
  }

  public c_2<T> g() {
    return factory;
  }

  public Set<Class<?>> h() {
    return publishedEvents;
  }

  public boolean i() {
    return instantiation == ALWAYS_EAGER;
  }

  public boolean j() {
    return instantiation == EAGER_IN_DEFAULT_APP;
  }

  @Override
  public String toString() {
    // Shows only the interfaces, for example "Component<[interface Foo]>".
    return "Component<" + interfaces + ">";
  }
}

/*
 * Built per component from its declared dependencies. Dependency types are split into a direct
 * allow-list and a provider allow-list. Allowed requests are forwarded to the wrapped lookup, and
 * anything else throws IllegalArgumentException. A publisher request is answered with a
 * RestrictedPublisher, which limits publishing to the component's h() event types.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A component lookup that only allows the dependencies declared by one component. */
final class RestrictedComponentContainer extends AbstractComponentContainer {

  /**
   * Receives every request that passes the checks.
   */
  private final b_2 lookup;
  private final Set<Class<?>> allowedDirect;
  private final Set<Class<?>> allowedProvider;
  /**
   * The event types this component may publish, taken as they are from h().
   */
  private final Set<Class<?>> publishers;

  RestrictedComponentContainer(a<?> component, b_2 lookup) {
    // Example: e_2(X, true, true) goes into direct and e_2(Y, false, false) into provider; a type
    // declared both ways lands in both sets.
    Set<Class<?>> direct = new HashSet<>();
    Set<Class<?>> provider = new HashSet<>();

    // d() decides whether a dependency may be fetched directly through a() or only as a provider
    // through b().
    for (e_2 rawDependency : component.f()) {
      boolean isDirectInjection = rawDependency.d();
      Class<?> type = rawDependency.b();
      if (isDirectInjection) {
        direct.add(type);
      } else {
        provider.add(type);
      }
    }

    // A component with a non-empty h() may always request c.c.c.d.c_2 directly, even when it did
    // not declare it.
    if (!component.h().isEmpty()) {
      direct.add(c.c.c.d.c_2.class);
    }

    // These views wrap local sets that nothing else holds, so the allow-lists stay fixed after
    // construction.
    this.allowedDirect = Collections.unmodifiableSet(direct);
    this.allowedProvider = Collections.unmodifiableSet(provider);
    this.publishers = component.h();
    this.lookup = lookup;
  }

  @Override
  public final <T> T a(Class<T> anInterface) {
    // Any type not declared for direct access is rejected, including types declared only for
    // provider access.
    if (!allowedDirect.contains(anInterface)) {
      throw new IllegalArgumentException(
          String.format("Requesting %s is not allowed.", anInterface));
    }

    // The call is forwarded only after the check, so the lookup never sees a type that was not
    // allowed.
    T result = lookup.a(anInterface);
    // The c_2 result is wrapped in RestrictedPublisher together with this component's h() set.
    if (anInterface.equals(c.c.c.d.c_2.class)) {
      // A component with an empty h() reaches this line only by declaring c_2 directly, and its
      // wrapper then rejects every event, because the allowed set is empty.
      return (T) new RestrictedPublisher(publishers, (c.c.c.d.c_2) result);
    } else {
      return result;
    }
  }

  @Override
  public final <T> c.c.c.e.a<T> b(Class<T> anInterface) {
    // Providers are handed out only for dependencies whose d() was false.
    if (!allowedProvider.contains(anInterface)) {
      throw new IllegalArgumentException(
          String.format("Requesting Provider<%s> is not allowed.", anInterface));
    }
    // Returns the wrapped lookup's provider unchanged.
    return lookup.b(anInterface);
  }

  /** Wraps the publisher that is handed to a component. */
  static final class RestrictedPublisher implements c.c.c.d.c_2 {
    private final Set<Class<?>> allowedPublisherTypes;
    private final c.c.c.d.c_2 publisher;

    public RestrictedPublisher(Set<Class<?>> allowedPublisherTypes, c.c.c.d.c_2 publisher) {
      this.allowedPublisherTypes = allowedPublisherTypes;
      this.publisher = publisher;
    }

    /** Passes on only the event types that the component declared in h(). */
    @Override
    public void c(c.c.c.d.a<?> event) {
      // Compares the exact event type, so publishing a subclass of a declared type is rejected.
      if (!allowedPublisherTypes.contains(event.b())) {
        throw new IllegalArgumentException(
            String.format("Attempting to publish an undeclared event %s.", event.b()));
      }
      // Reached only for declared types; the event is passed on unchanged.
      publisher.c(event);
    }
  }
}

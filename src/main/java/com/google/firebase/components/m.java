package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Holds the registered components and registers a lazy provider for each of their interfaces.
 * Components are instantiated only when they are requested.
 */
public final class m extends AbstractComponentContainer {

  /**
   * One Lazy per component is shared by all of its interfaces, so they all resolve to the same
   * instance. A later component with the same interface replaces the earlier entry.
   */
  private final Map<Class<?>, Lazy<?>> components = new HashMap<>();

  private final List<a<?>> componentList;
  private final EventBus eventBus;

  public m(
      Executor executor,
      Iterable<d_2> registrars,
      a<?>... additionalComponents) {
    eventBus = new EventBus(executor);
    List<a<?>> processedComponents = new ArrayList<>();
    processedComponents.add(
        a.c(
            eventBus,
            EventBus.class,
            c.c.c.d.d_2.class,
            c.c.c.d.c_2.class));
    for (d_2 registrar : registrars) {
      processedComponents.addAll(registrar.getComponents());
    }

    Collections.addAll(processedComponents, additionalComponents);
    componentList = Collections.unmodifiableList(CycleDetector.sort(processedComponents));

    // Every interface has to be in the map before the dependency check below looks it up.
    for (a<?> component : componentList) {
      registerComponent(component);
    }

    checkUnsatisfiedDependencies();
  }

  private void checkUnsatisfiedDependencies() {
    for (a<?> component : componentList) {
      for (e_2 dependency : component.f()) {
        // Only dependencies whose c() is true have to be present; others may be missing, and b()
        // then returns null for them.
        if (dependency.c() && !components.containsKey(dependency.b())) {
          throw new h(
              String.format(
                  "Unsatisfied dependency for component %s: %s", component, dependency.b()));
        }
      }
    }
  }

  /** Registers one lazy provider of the component under each of its interfaces. */
  private <T> void registerComponent(a<T> component) {
    Lazy<T> provider =
        new Lazy<>(
            component.g(), new RestrictedComponentContainer(component, this));
    for (Class<? super T> anInterface : component.e()) {
      components.put(anInterface, provider);
    }
  }

  @Override
  public final <T> c.c.c.e.a<T> b(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    return (c.c.c.e.a<T>) components.get(anInterface);
  }

  /** Instantiates the components that have to be created eagerly, then dispatches queued events. */
  public final void e(boolean eagerInDefaultApp) {
    // Each eager component is requested once through its first interface, since its other
    // interfaces share the same cached provider. component.e() must not be empty, or
    // iterator().next() throws NoSuchElementException.
    for (a<?> component : componentList) {
      if (component.i()
          || (component.j() && eagerInDefaultApp)) {
        a(component.e().iterator().next());
      }
    }
    // Flushed last, so handlers subscribed while the eager components were created are in place
    // when the queued events go out.
    eventBus.releaseQueuedEvents();
  }
}

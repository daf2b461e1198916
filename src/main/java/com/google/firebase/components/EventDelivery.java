/*
 * Pairs one handler entry with one event, so that EventBus can pass the pair to Executor.execute;
 * the entry's value, which is the executor, is not read here.
 */
package com.google.firebase.components;

import java.util.Map;

/** {@link Runnable} that hands one event to one subscribed handler. */
final class EventDelivery implements Runnable {
  private final c.c.c.d.a event;
  private final Map.Entry entry;

  private EventDelivery(Map.Entry entry, c.c.c.d.a event) {
    this.entry = entry;
    this.event = event;
  }

  /**
   * Creates a new object for each delivery, so no state is shared between deliveries.
   */
  public static Runnable of(Map.Entry entry, c.c.c.d.a event) {
    return new EventDelivery(entry, event);
  }

  /**
   * Runs on the executor chosen for the handler and calls a(event) on the entry's key.
   */
  @Override
  public final void run() {
    ((c.c.c.d.b_2) entry.getKey()).a(event);
  }
}

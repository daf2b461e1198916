/*
 * Keeps subscribers per exact event type and hands each event to every subscribed handler on that
 * handler's executor, wrapped in an EventDelivery. Until releaseQueuedEvents() has run once, c()
 * only queues events; after that it dispatches them directly. This object's monitor guards the
 * type map and the queue, while the execute calls themselves happen outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Dispatches each event to the handlers that are subscribed to its type at the time dispatching
 * happens. Events published before {@link #releaseQueuedEvents()} is called are queued until then.
 */
class EventBus implements c.c.c.d.c_2, c.c.c.d.d_2 {

  /**
   * The outer map is guarded by this object's lock. The inner maps are concurrent, so the entry
   * set returned by getHandlers can be iterated outside the lock while subscriptions change.
   */
  private final Map<Class<?>, ConcurrentHashMap<c.c.c.d.b_2<Object>, Executor>>
      handlersByType = new HashMap<>();

  /**
   * The default executor, used for handlers subscribed through a(type, handler).
   */
  private final Executor executor;

  // Events that are dispatched early by the publisher
  private Queue<c.c.c.d.a<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  /**
   * Looks up the exact event.b(), so a handler subscribed for a supertype is not called for events
   * of a subclass. It returns the map's live entry set, not a copy.
   */
  private synchronized Set<Map.Entry<c.c.c.d.b_2<Object>, Executor>> getHandlers(
      c.c.c.d.a<?> event) {
    Map<c.c.c.d.b_2<Object>, Executor> handlers = handlersByType.get(event.b());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @Override
  public <T> void a(Class<T> type, c.c.c.d.b_2<? super T> handler) {
    // Uses the executor given to the constructor.
    b(type, this.executor, handler);
  }

  /**
   * Subscribing the same handler again only replaces its executor.
   */
  @Override
  public synchronized <T> void b(
      Class<T> type, Executor executor, c.c.c.d.b_2<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    // The first subscription for a type creates that type's map; later subscriptions reuse it.
    if (!handlersByType.containsKey(type)) {
      handlersByType.put(type, new ConcurrentHashMap<>());
    }
    // The unchecked cast lets handlers of ? super T share one map; dispatch only hands them events
    // whose b() equals this key.
    handlersByType.get(type).put((c.c.c.d.b_2<Object>) handler, executor);
  }

  public void c(c.c.c.d.a<?> event) {
    Preconditions.checkNotNull(event);
    // Only the queue check holds the lock; handlers are dispatched outside it.
    synchronized (this) {
      // A non-null queue means release has not happened yet, so the event is stored and no handler
      // runs now.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // Each handler gets its own Runnable. With two handlers on one executor, that executor
    // receives two tasks, and the executor decides their order.
    for (Map.Entry<c.c.c.d.b_2<Object>, Executor> entry : getHandlers(event)) {
      entry.getValue().execute(EventDelivery.of(entry, event));
    }
  }

  final void releaseQueuedEvents() {
    Queue<c.c.c.d.a<?>> previousEvents = null;
    // The queue is set to null under the lock, so from then on c() dispatches directly and a
    // second call does nothing.
    synchronized (this) {
      if (pendingEvents != null) {
        previousEvents = pendingEvents;
        pendingEvents = null;
      }
    }
    // Queued events replay in publish order, but events published concurrently may be dispatched
    // before them.
    if (previousEvents != null) {
      // Calls c() again, which now finds the queue null and dispatches the event directly.
      for (c.c.c.d.a<?> event : previousEvents) {
        c(event);
      }
    }
  }
}

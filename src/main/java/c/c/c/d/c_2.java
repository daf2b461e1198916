/*
 * EventBus implements this, and RestrictedPublisher wraps it so that undeclared event types are
 * rejected before they are forwarded.
 */
package c.c.c.d;

/** Publishes events to the subscribed handlers. */
public interface c_2 {
  void c(a<?> event);
}

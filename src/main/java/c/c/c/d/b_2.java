/*
 * EventDelivery calls this on the executor that was chosen when the handler subscribed.
 */
package c.c.c.d;

/** Handles the events of one type. */
public interface b_2<T> {
  void a(a<T> event);
}

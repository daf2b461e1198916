/*
 * Fixes an event's type token and its payload at construction; EventBus finds handlers by matching
 * b() exactly.
 */
package c.c.c.d;

/** An event of type T with its payload. */
public class a<T> {
  private final Class<T> type;
  private final T payload;

  public a(Class<T> type, T payload) {
    this.type = type;
    this.payload = payload;
  }

  public Class<T> b() {
    return type;
  }

  public T a() {
    return payload;
  }
}

package c.c.c.d;

import java.util.concurrent.Executor;

/** Subscribes handlers to event types. */
public interface d_2 {
  /** Handlers subscribed this way run on the subscriber's own executor. */
  <T> void a(Class<T> type, b_2<? super T> handler);

  <T> void b(Class<T> type, Executor executor, b_2<? super T> handler);
}

/*
 * FactoryProvider calls this on every get(), and Lazy keeps its first result.
 */
package com.google.firebase.components;

/** Makes a component's instance from the dependencies that the container gives it. */
public interface c_2<T> {
  T a(b_2 container);
}

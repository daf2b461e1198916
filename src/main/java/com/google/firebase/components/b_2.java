package com.google.firebase.components;

/** Looks up component instances and their providers by interface. */
public interface b_2 {

  /** Returns an instance of the requested component. */
  <T> T a(Class<T> anInterface);

  /** Returns a provider for the given interface. */
  <T> c.c.c.e.a<T> b(Class<T> anInterface);
}

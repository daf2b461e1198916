/*
 * An unchecked base for dependency errors; h narrows it to a missing required dependency.
 */
package com.google.firebase.components;

/** Thrown when the components' dependencies can't be met. */
public class g extends RuntimeException {
  public g(String message) {
    super(message);
  }
}

/*
 * A subtype of g, so catching g also catches this case.
 */
package com.google.firebase.components;

/** Thrown when no component provides a required dependency. */
public class h extends g {
  public h(String message) {
    super(message);
  }
}

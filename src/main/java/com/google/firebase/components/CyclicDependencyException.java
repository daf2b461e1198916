package com.google.firebase.components;

import java.util.Arrays;
import java.util.List;

/** Exception thrown when two or more components depend on each other in a cycle. */
public class CyclicDependencyException extends g {

  private final List<a<?>> dependencies;

  /**
   * The message is built once here; the field keeps the caller's list itself, so later changes
   * show there but not in the message.
   */
  public CyclicDependencyException(List<a<?>> dependencies) {
    super("Dependency cycle detected: " + Arrays.toString(dependencies.toArray()));
    this.dependencies = dependencies;
  }
}

/*
 * Each implementor returns component descriptions of type a, which CycleDetector can then order.
 */
package com.google.firebase.components;

import java.util.List;

/** Hands its components to the runtime. */
public interface d_2 {
  List<a<?>> getComponents();
}

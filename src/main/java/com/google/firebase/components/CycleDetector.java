/*
 * Sorts components topologically. Each component waits for every component that provides an
 * interface it depends on. Repeated passes move the components that are ready into the result,
 * keeping their input order. If some never become ready, they are trimmed down to those on a
 * cycle, and CyclicDependencyException is thrown with them.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Orders components so that each one comes after the components that provide its dependencies. */
final class CycleDetector {

  private CycleDetector() {}

  static List<a<?>> sort(List<a<?>> components) {
    Map<Class<?>, List<a<?>>> providers = new HashMap<>();
    for (a<?> component : components) {
      for (Class<?> anInterface : component.e()) {
        // An interface offered by several components maps to all of them, so a dependent waits for
        // every one of those providers.
        providers.computeIfAbsent(anInterface, key -> new ArrayList<>()).add(component);
      }
    }

    // The providers that each component still waits for, in the given order.
    Map<a<?>, Set<a<?>>> waiting = new LinkedHashMap<>();
    for (a<?> component : components) {
      Set<a<?>> needed = new HashSet<>();
      for (e_2 dependency : component.f()) {
        // A dependency that no component provides adds nothing, so it never blocks the sort;
        // whether the dependency is required (c()) is not read here.
        needed.addAll(providers.getOrDefault(dependency.b(), Collections.<a<?>>emptyList()));
      }
      waiting.put(component, needed);
    }

    Set<a<?>> sorted = new LinkedHashSet<>();
    // Each pass adds every entry whose providers are already sorted. For example, if A needs
    // nothing and B needs A, one pass takes A and then B, the next pass removes nothing, and the
    // loop ends.
    while (waiting.entrySet().removeIf(
        entry -> sorted.containsAll(entry.getValue()) && sorted.add(entry.getKey()))) {}

    if (!waiting.isEmpty()) {
      // Drops the components that only wait behind a cycle, so that the cycle itself is named.
      Set<a<?>> stillNeeded;
      // Example: A and B need each other and C needs A. The first round keeps only A and B, which
      // are still needed; the second round changes nothing, so [A, B] is reported.
      do {
        stillNeeded = new HashSet<>();
        for (Set<a<?>> needed : waiting.values()) {
          stillNeeded.addAll(needed);
        }
      } while (waiting.keySet().retainAll(stillNeeded));
      throw new CyclicDependencyException(new ArrayList<>(waiting.keySet()));
    }
    return new ArrayList<>(sorted);
  }
}

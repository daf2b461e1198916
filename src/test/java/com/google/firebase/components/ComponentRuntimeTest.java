/*
 * Each test builds a runtime from components made by the helpers. It then checks, through the
 * shared log, the order in which factories ran and which events arrived. The direct executor runs
 * every task on the calling thread, so a log entry exists as soon as the call that causes it
 * returns. Every factory here returns a Part, which implements all three interfaces, so one class
 * can be registered under any of them.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;

/** Jobs 15-18: the component runtime as a caller uses it, through m. */
public class ComponentRuntimeTest {
    interface Engine {}
    interface Wheels {}
    interface Car {}
    static class Part implements Engine, Wheels, Car {}

    /**
     * The same list is shared by a test's factories and subscribers. JUnit creates a new test
     * object for each test method, so each test starts with an empty list.
     */
    final List<String> log = new ArrayList<>();
    final Executor direct = Runnable::run;

    /** A component that logs its creation; deps are {interface, required, direct} triples. */
    a<Part> component(final String name, int instantiation, Class<?> anInterface, Object... deps) {
        HashSet<e_2> dependencies = new HashSet<>();
        // Reads deps three at a time, so Engine.class, true, true becomes one triple. A length
        // that is not a multiple of three throws ArrayIndexOutOfBoundsException, and a wrong
        // element type throws ClassCastException.
        for (int i = 0; i < deps.length; i += 3)
            dependencies.add(new e_2((Class<?>) deps[i], (Boolean) deps[i + 1], (Boolean) deps[i + 2]));
        // The unchecked cast accepts any interface class. The factory logs its name every time it
        // runs, which is how the tests count creations. The last argument is left empty, unlike
        // the events test, which lists String there.
        return new a<Part>(interfaces((Class<? super Part>) anInterface), dependencies,
                instantiation, container -> {
                    log.add(name);
                    return new Part();
                }, Collections.<Class<?>>emptySet());
    }

    @SafeVarargs
    static Set<Class<? super Part>> interfaces(Class<? super Part>... types) {
        // Collects the varargs into a set, so a repeated class is kept only once.
        return new HashSet<>(Arrays.asList(types));
    }

    m runtime(a<?>... components) {
        // Wraps all components in one supplier lambda. The first test expects construction alone
        // to reject cycles and missing required needs, before e is ever called.
        return new m(direct, Collections.singletonList(() -> Arrays.<a<?>>asList(components)));
    }

    @Test
    public void componentsAreOrderedAfterTheirDependenciesAndCyclesOrMissingOnesAreRefused() {
        // car needs Engine and engine needs Wheels, and wheels is passed as an extra constructor
        // argument rather than through the supplier. The log must still read wheels, engine, car:
        // each factory runs after the ones it depends on, whatever the list order.
        a<Part> car = component("car", a.ALWAYS_EAGER, Car.class, Engine.class, true, true);
        a<Part> engine = component("engine", a.ALWAYS_EAGER, Engine.class, Wheels.class, false, false);
        m ordered = new m(direct, Collections.singletonList(() -> Arrays.<a<?>>asList(car, engine)),
                component("wheels", a.ALWAYS_EAGER, Wheels.class));
        ordered.e(false);
        assertEquals(Arrays.asList("wheels", "engine", "car"), log);

        try {
            // The loop is engine to wheels and back to engine. The expected message names only
            // those two components, not car, which merely hangs off the cycle.
            runtime(component("car", 0, Car.class, Engine.class, true, true),
                    component("engine", 0, Engine.class, Wheels.class, true, false),
                    component("wheels", 0, Wheels.class, Engine.class, false, true));
            fail();
        } catch (CyclicDependencyException e) {
            assertEquals("Dependency cycle detected: [Component<[" + Engine.class + "]>, Component<[" + Wheels.class + "]>]", e.getMessage());
        }
        try {
            // Engine is required but nothing provides it, so construction must throw h with a
            // message naming Engine.
            runtime(component("car", 0, Car.class, Engine.class, true, true));
            fail();
        } catch (h e) {
            assertTrue(e.getMessage().contains(Engine.class.toString()));
        }
        // The same need marked as not required is accepted, and a lookup of the absent Engine
        // returns null instead of throwing.
        assertNull(runtime(component("car", 0, Car.class, Engine.class, false, true)).a(Engine.class));
    }

    @Test
    public void componentIsCreatedOnceLazilyForAllItsInterfacesAndSeesOnlyItsDeclaredDependencies() {
        final List<Object> seen = new ArrayList<>();
        // Registered under both Car and Part. Per the triple flags, Engine is a direct need and
        // Wheels is not. The factory records what each lookup returns, and the three refused calls
        // are expected to throw IllegalArgumentException: Wheels through a, Engine through b, and
        // the undeclared Car.
        a<Part> car = new a<Part>(interfaces(Car.class, Part.class),
                new HashSet<>(Arrays.asList(new e_2(Engine.class, true, true), new e_2(Wheels.class, true, false))),
                0, container -> {
                    seen.add(container.a(Engine.class));
                    seen.add(container.b(Wheels.class).get());
                    for (Runnable refused : Arrays.<Runnable>asList(() -> container.a(Wheels.class),
                            () -> container.b(Engine.class), () -> container.a(Car.class))) {
                        try {
                            refused.run();
                            fail();
                        } catch (IllegalArgumentException expected) {
                            seen.add("refused");
                        }
                    }
                    return new Part();
                }, Collections.<Class<?>>emptySet());
        m runtime = runtime(car, component("engine", 0, Engine.class), component("wheels", 0, Wheels.class));
        // Instantiation 0 is not eager even for e(true), so no factory runs and seen stays empty
        // until the first lookup.
        runtime.e(true);
        assertTrue(seen.isEmpty());
        Car first = runtime.a(Car.class);
        // The lookup through Part and the one through the provider must both return the object
        // created for Car: one instance per component, shared by all its interfaces.
        assertSame(first, runtime.a(Part.class));
        assertSame(first, runtime.b(Car.class).get());
        // The exact contents show the factory ran once: two dependency values followed by three
        // refusals.
        assertEquals(Arrays.asList(runtime.a(Engine.class), runtime.a(Wheels.class), "refused", "refused", "refused"), seen);
    }

    @Test
    public void eagerComponentsAreCreatedByE() {
        m runtime = runtime(component("always", a.ALWAYS_EAGER, Car.class),
                component("default app", a.EAGER_IN_DEFAULT_APP, Engine.class), component("lazy", 0, Wheels.class));
        // e(false) creates only the ALWAYS_EAGER component. The EAGER_IN_DEFAULT_APP one waits for
        // e(true), which a second runtime checks. The lazy one never runs.
        runtime.e(false);
        assertEquals(Collections.singletonList("always"), log);
        runtime(component("default app", a.EAGER_IN_DEFAULT_APP, Engine.class)).e(true);
        assertEquals(Arrays.asList("always", "default app"), log);
    }

    @Test
    public void eventsWaitForEThenReachSubscribersAndOnlyDeclaredTypesArePublished() {
        // A one-slot array lets the factory lambda hand its publisher out to the test body.
        final c.c.c.d.c_2[] publisher = new c.c.c.d.c_2[1];
        a<Part> news = new a<Part>(interfaces(Car.class),
                Collections.<e_2>emptySet(), a.ALWAYS_EAGER, container -> {
                    publisher[0] = container.a(c.c.c.d.c_2.class);
                    publisher[0].c(new c.c.c.d.a<>(String.class, "created"));
                    return new Part();
                }, new HashSet<>(Collections.<Class<?>>singletonList(String.class)));
        m runtime = runtime(news);
        // The subscriptions and the early publish all happen before e. Nothing may be delivered
        // yet, so the log stays empty until e(false) releases early ahead of the event the eager
        // factory publishes.
        runtime.a(c.c.c.d.d_2.class).a(String.class, event -> log.add(event.a()));
        runtime.a(c.c.c.d.c_2.class).c(new c.c.c.d.a<>(String.class, "early"));
        runtime.a(c.c.c.d.d_2.class).b(Integer.class, direct, event -> log.add("number " + event.a()));
        assertTrue(log.isEmpty());
        runtime.e(false);
        assertEquals(Arrays.asList("early", "created"), log);
        publisher[0].c(new c.c.c.d.a<>(String.class, "later"));
        assertEquals("later", log.get(2));
        try {
            // Refusal must come before any delivery: the log still holds three entries, and the
            // Integer subscriber never receives anything.
            publisher[0].c(new c.c.c.d.a<>(Integer.class, 1));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(3, log.size());
        }
    }
}

/*
 * Exercises two runnables that pass a result to whoever waits for it. The first stores a value in
 * a provider and passes that same value to the handler registered on it. The second looks up a
 * backend in a scheduler by the spec's name and reports to a callback once per run, either with an
 * exception or with null.
 */
package ru.galtazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.bridge.DispatchRunnable;
import app.bridge.TaskRunner;

import backendimpl.DecoratingBackend;
import components.SingleProvider;
import inject.ValueProvider;
import persistence.EventStore;
import scheduling.EventScheduler;
import transport.EventSpec;
import transport.EventSpecResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The library branches that hand a result on to a waiting caller. */
public class BridgeTasksTest {
    @Test
    public void aHandlerWaitingForTheProviderIsHandedItWhenProvided() {
        SingleProvider provider = new SingleProvider();
        List<ValueProvider> handed = new ArrayList<>();
        // The handler records each value it receives, so the list shows both whether it was called
        // and how often.
        provider.handler = handed::add;
        ValueProvider value = () -> "v";
        new DispatchRunnable(4, provider, value).run();
        assertSame(value, provider.delegate);
        // Exactly one hand-off, of the same instance that was stored.
        assertEquals(List.of(value), handed);
    }

    @Test
    public void schedulingTellsTheCallbackOfAMissingBackendAFailureOrSuccess() {
        EventScheduler scheduler = new EventScheduler();
        scheduler.backendRegistry = new HashMap<>();
        EventSpec spec = new EventSpec();
        spec.backendName = "cct";
        // One list collects the callback's argument across all three runs, so each run must report
        // exactly once, in order, for the indexes below to match.
        List<Exception> told = new ArrayList<>();
        new TaskRunner(scheduler, spec, told::add, new EventSpecResult()).run();
        // With an empty registry the name "cct" resolves to nothing, and the callback gets an
        // IllegalArgumentException.
        assertTrue(told.get(0) instanceof IllegalArgumentException);

        scheduler.backendRegistry.put("cct", new DecoratingBackend());
        // A guard that always throws shows that its exception, message included, reaches the
        // callback instead of escaping run().
        scheduler.guard = new EventStore() {
            @Override public void runGuarded(Object task) {
                throw new IllegalStateException("closed");
            }
        };
        new TaskRunner(scheduler, spec, told::add, new EventSpecResult()).run();
        assertEquals("closed", told.get(1).getMessage());
        scheduler.guard = new EventStore();
        new TaskRunner(scheduler, spec, told::add, new EventSpecResult()).run();
        assertEquals(3, told.size());
        // With a plain guard the third report is null, which is the success case.
        assertNull(told.get(2));
    }
}

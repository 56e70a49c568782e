/*
 * Runs one Robolectric test through JUnitCore that launches the app and prints its status text and
 * the URL the WebView last loaded; the exit code reports whether the run succeeded.
 */
package ru.galtazo.app;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric through the manifest's launcher intent and prints what it shows:
 * {@code mvn -q test-compile exec:java}.
 */
public class Launch {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        // Each failure's stack trace goes to stderr; exit status 0 on success and 1 otherwise lets
        // the shell see the outcome.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * A nested test class, because the Robolectric runner gives the Android environment only to
     * tests that JUnit runs with it.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            MainActivity activity = (MainActivity) Apps.launch().get();
            System.out.println("Status: " + activity.statusText.getText());
            System.out.println("URL: " + shadowOf(activity.webView).getLastLoadedUrl());
        }
    }
}

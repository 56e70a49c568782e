package ru.galtazo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.bridge.WebBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Test helpers: the app started as the launcher starts it, with the app's page loaded. */
final class Apps {
    static final String ORIGIN = "https://app.chat.example";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity built from the manifest's launcher intent, its page loaded as the WebView reports it. */
    static ActivityController<? extends Activity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static MainActivity open() {
        MainActivity activity = (MainActivity) launch().get();
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, ORIGIN + "/");
        return activity;
    }

    /** The NovoNative object that MainActivity hands to its WebView. */
    static WebBridge bridge(MainActivity activity) {
        return (WebBridge) shadowOf(activity.webView).getJavascriptInterface("NovoNative");
    }

    /** Every script the page was sent since the last call, in order, one a line; none is missed to a later one. */
    static String scripts(MainActivity activity) {
        List<String> sent = ((ScriptLog) Shadow.extract(activity.webView)).scripts;
        String all = String.join("\n", sent);
        sent.clear();
        return all;
    }

    /** The WebView's shadow, named in robolectric.properties: it keeps each evaluated script, not only the last. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Answers the system's permission prompt that the activity opened last, granting the given permissions. */
    static void answerPermissions(Activity activity, String... granted) {
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = Arrays.asList(granted).contains(names[i]) ? 0 : -1;
        }
        shadowOf(app()).grantPermissions(granted);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

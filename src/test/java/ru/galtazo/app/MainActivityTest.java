/*
 * Tests the main activity that hosts the app's WebView, in Robolectric. It covers the splash and
 * status text while loading, error and retry handling, recreation after a renderer crash, and
 * which intents and URLs load inside versus open outside. It also covers downloads carrying the
 * session cookie, file chooser results, permission requests filtered by origin, back navigation
 * decided by the page, inset margins and lifecycle signals sent to the page. The helpers at the
 * top build fake requests, errors, permission requests and picker parameters, so the tests can
 * call the WebViewClient and WebChromeClient callbacks directly and inspect what the activity did.
 */
package ru.galtazo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galtazo.app.Apps.ORIGIN;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every request reports a main-frame GET with a user gesture and no headers, so the tests vary
     * only the URL.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A load error with a fixed code and description, passed to onReceivedError as a failed
     * main-frame load.
     */
    static final WebResourceError OFFLINE = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "offline"; }
    };

    /**
     * Records the page's permission decision instead of applying it: granted keeps the array
     * passed to grant, and denied turns true on deny. Both stay unset if neither is called.
     */
    static class PageRequest extends PermissionRequest {
        final String origin;
        final String[] resources;
        String[] granted;
        boolean denied;

        PageRequest(String origin, String... resources) {
            this.origin = origin;
            this.resources = resources;
        }

        public Uri getOrigin() { return Uri.parse(origin); }
        public String[] getResources() { return resources; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    /**
     * Parameters for picking multiple files of any type; the GET_CONTENT intent from createIntent
     * is the one the file chooser test expects to be started.
     */
    static WebChromeClient.FileChooserParams picker() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    @Test
    public void startShowsSplashAndOpensTheAppWithBridgeChannelsAndPhoneAccount() {
        MainActivity activity = (MainActivity) Apps.launch().get();
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertEquals("Открываем Lumo…", activity.statusText.getText().toString());
        // The logo is looked up as the first child of the splash layout's first child, so a layout
        // change there breaks this line.
        ImageView logo = (ImageView) ((ViewGroup) activity.splashLayout.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.splash_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(ORIGIN, shadowOf(activity.webView).getLastLoadedUrl());
        assertNotNull(Apps.bridge(activity));
        NotificationManager manager = Apps.app().getSystemService(NotificationManager.class);
        // Each of these notification channels must exist right after launch.
        for (String channel : new String[] {"novo_messages_v5", "novo_calls_v6", "novo_silent_v3", "novo_badges_v1", "novo_updates"}) {
            assertNotNull(channel, manager.getNotificationChannel(channel));
        }
        PhoneAccount account = Apps.app().getSystemService(TelecomManager.class).getPhoneAccount(
                new PhoneAccountHandle(new ComponentName(Apps.app(), NovoConnectionService.class), "novo"));
        // The phone account for the connection service is registered as self-managed.
        assertTrue(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED));
    }

    @Test
    public void processStartResetsTheForegroundFlagAndCreatesChannels() {
        assertTrue(Apps.app() instanceof NovoApplication);
        // Process start writes the foreground flag as false; with a default of true in the read
        // below, a missing value would show up.
        assertTrue(Apps.app().getSharedPreferences("novo", 0).contains("app_foreground"));
        assertFalse(Apps.app().getSharedPreferences("novo", 0).getBoolean("app_foreground", true));
        assertNotNull(Apps.app().getSystemService(NotificationManager.class).getNotificationChannel("novo_silent_v3"));
    }

    @Test
    public void pageStateHidesSplashShowsErrorsRetriesAndRecoversFromRendererCrash() {
        // The controller is kept so the test can see at the end whether the activity it holds has
        // been replaced.
        ActivityController<? extends Activity> controller = Apps.launch();
        MainActivity activity = (MainActivity) controller.get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A page start followed by commit-visible hides the splash.
        client.onPageStarted(activity.webView, ORIGIN + "/", null);
        client.onPageCommitVisible(activity.webView, ORIGIN + "/");
        assertEquals(View.GONE, activity.splashLayout.getVisibility());

        // A main-frame load error brings back the splash with the retry button and marks the
        // activity inactive.
        client.onReceivedError(activity.webView, request(ORIGIN + "/"), OFFLINE);
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
        assertFalse(activity.active);

        // Loading about:blank first means the last loaded URL can only be ORIGIN again if retry
        // reloaded it.
        activity.webView.loadUrl("about:blank");
        activity.retryButton.performClick();
        assertEquals(ORIGIN, shadowOf(activity.webView).getLastLoadedUrl());
        // onPageFinished for ORIGIN marks the activity active again.
        client.onPageFinished(activity.webView, ORIGIN);
        assertTrue(activity.active);

        // A renderer crash with no detail drops the WebView reference and shows the restoring
        // status.
        client.onRenderProcessGone(activity.webView, null);
        assertNull(activity.webView);
        assertEquals("Восстанавливаем NOVO…", activity.statusText.getText().toString());
        // Within 300 ms of main-looper time the controller holds a new activity instance, so the
        // crash leads to recreation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotSame(activity, controller.get());
    }

    @Test
    public void onlyMainFrameServerErrorsOfTheAppShowTheOutage() {
        MainActivity activity = Apps.open();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageCommitVisible(activity.webView, ORIGIN + "/");
        // A 404 from the app and a 502 from another origin both leave the splash hidden.
        client.onReceivedHttpError(activity.webView, request(ORIGIN + "/"), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null));
        client.onReceivedHttpError(activity.webView, request("https://other.example/"), new WebResourceResponse("text/html", "utf-8", 502, "Bad", Map.of(), null));
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        // A 503 from the app's own main frame shows the outage text and the retry button.
        client.onReceivedHttpError(activity.webView, request(ORIGIN + "/"), new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", Map.of(), null));
        assertEquals("Сервер NOVO временно недоступен. Повторите подключение.", activity.statusText.getText().toString());
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
    }

    @Test
    public void intentsOpenPathsAppLinksSharedTextAndCancelTheirNotification() {
        ActivityController<? extends Activity> controller = Apps.launch();
        MainActivity activity = (MainActivity) controller.get();
        // The manifest must route app links under ORIGIN and shared plain text to the main
        // activity.
        for (Intent intent : new Intent[] {new Intent(Intent.ACTION_VIEW, Uri.parse(ORIGIN + "/c/2")),
                new Intent(Intent.ACTION_SEND).setType("text/plain")}) {
            assertEquals(MainActivity.class.getName(),
                    Apps.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        NotificationManager manager = Apps.app().getSystemService(NotificationManager.class);
        manager.notify("chat:1", 0, new Notification.Builder(Apps.app(), "novo_messages_v5").setSmallIcon(R.drawable.ic_stat_notification).build());
        // open_url is a path appended to ORIGIN, and notification_tag cancels the notification
        // posted under that tag with id 0.
        controller.newIntent(new Intent().putExtra("open_url", "/?chat=1").putExtra("notification_tag", "chat:1"));
        assertEquals(ORIGIN + "/?chat=1", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(0, manager.getActiveNotifications().length);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ORIGIN + "/c/2")));
        assertEquals(ORIGIN + "/c/2", shadowOf(activity.webView).getLastLoadedUrl());
        // Shared text goes into share_text with the space percent-encoded as %20.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a b"));
        assertEquals(ORIGIN + "/?share_text=a%20b", shadowOf(activity.webView).getLastLoadedUrl());
        // A link to another site is not loaded, so the last URL stays the shared-text one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/")));
        assertEquals(ORIGIN + "/?share_text=a%20b", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void otherSitesOpenOutsideAndAppDownloadsGoToDownloadManagerWithCookies() {
        MainActivity activity = Apps.open();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // false lets the WebView load a same-origin URL itself; true means the activity handled it
        // by starting an outside activity with that URL as data.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(ORIGIN + "/chat")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/x")));
        assertEquals(Uri.parse("https://other.example/x"), shadowOf(activity).getNextStartedActivity().getData());

        // The session cookie for ORIGIN must be copied onto the download request as a Cookie
        // header.
        CookieManager.getInstance().setCookie(ORIGIN, "sid=7");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(ORIGIN + "/files/a.pdf", "UA", "attachment; filename=a.pdf", "application/pdf", 10);
        DownloadManager downloads = Apps.app().getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getRequestHeaders().contains(Pair.create("Cookie", "sid=7")));
        // A download from another origin is not enqueued: the request count stays 1 and the URL is
        // opened outside instead.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://other.example/b.pdf", "UA", "", "application/pdf", 10);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("https://other.example/b.pdf"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void fileChooserGivesThePickedUrisOrNullOnCancel() {
        MainActivity activity = Apps.open();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> page = picked::set;
        Uri one = Uri.parse("content://files/1");
        Uri two = Uri.parse("content://files/2");

        // true tells the WebView that the chooser was shown and that the callback will be answered
        // later from the activity result.
        assertTrue(chrome.onShowFileChooser(activity.webView, page, picker()));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // A single pick comes back in the result intent's data.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[] {one}, picked.get());

        chrome.onShowFileChooser(activity.webView, page, picker());
        Intent several = new Intent();
        // Several picks come back as ClipData items and must reach the page in item order.
        several.setClipData(new ClipData("files", new String[] {"*/*"}, new ClipData.Item(one)));
        several.getClipData().addItem(new ClipData.Item(two));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[] {one, two}, picked.get());

        chrome.onShowFileChooser(activity.webView, page, picker());
        // picked held two URIs just before, so null here proves that cancel delivered null rather
        // than leaving the callback unanswered.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get());
    }

    @Test
    public void pagePermissionsAreGrantedByOriginAndGrantsAndGeolocationIsPrompted() {
        MainActivity activity = Apps.open();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        PageRequest foreign = new PageRequest("https://other.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        // A request from another origin is denied without asking the user.
        chrome.onPermissionRequest(foreign);
        assertTrue(foreign.denied);

        PageRequest call = new PageRequest(ORIGIN + "/", PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        // Audio and video capture map to RECORD_AUDIO and CAMERA, requested together under one
        // request code.
        chrome.onPermissionRequest(call);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9043, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, asked.requestedPermissions);
        // When only RECORD_AUDIO is answered as granted, the page is granted the audio resource
        // alone.
        Apps.answerPermissions(activity, Manifest.permission.RECORD_AUDIO);
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_AUDIO_CAPTURE}, call.granted);

        AtomicReference<Boolean> allowed = new AtomicReference<>();
        // A geolocation prompt from another origin is refused at once, with allow false.
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", (origin, allow, retain) -> allowed.set(allow));
        assertFalse(allowed.get());
        // For the app's origin the runtime location permission is asked under its own code, and
        // the callback's allow follows the answer.
        chrome.onGeolocationPermissionsShowPrompt(ORIGIN, (origin, allow, retain) -> allowed.set(allow));
        assertEquals(9044, shadowOf(activity).getLastRequestedPermission().requestCode);
        Apps.answerPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(allowed.get());
    }

    @Test
    public void backPressAsksThePageThenGoesBackInHistoryOrToTheBackground() {
        MainActivity activity = Apps.open();
        // Back first asks the page through a script; the value handed to the script's callback
        // decides what happens next.
        activity.onBackPressed();
        assertTrue(Apps.scripts(activity).contains("novo:native-back"));
        // "true" means the page handled back: no history step is taken and the task stays in
        // front.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        // "false" with history available steps back once in the WebView.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        // A null answer with no history moves the task to the background.
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void insetsKeepTheWebViewClearOfTheSystemBarsAndKeyboard() {
        MainActivity activity = Apps.open();
        // The status bar takes 40 at the top, the navigation bar 12 on the right and 30 at the
        // bottom, and the keyboard 300 at the bottom.
        activity.rootLayout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 40, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 12, 30))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300))
                .build());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.webView.getLayoutParams();
        assertEquals(40, params.topMargin);
        assertEquals(12, params.rightMargin);
        // The bottom margin takes the keyboard's 300, not the navigation bar's 30, so the page
        // stays above the keyboard.
        assertEquals(300, params.bottomMargin);
    }

    @Test
    public void visibilityAndMemoryPressureReachThePage() {
        // The controller drives the lifecycle steps below on the same activity instance.
        ActivityController<? extends Activity> controller = Apps.launch();
        MainActivity activity = (MainActivity) controller.get();
        // The idle lets work queued on the main looper run before the scripts and the foreground
        // flag are checked.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Apps.scripts(activity).contains("visible:false"));
        assertFalse(Apps.app().getSharedPreferences("novo", Context.MODE_PRIVATE).getBoolean("app_foreground", true));
        // Restart reverses both: the page receives visible:true and the flag turns true.
        controller.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Apps.scripts(activity).contains("visible:true"));
        assertTrue(Apps.app().getSharedPreferences("novo", Context.MODE_PRIVATE).getBoolean("app_foreground", false));

        // The trim level is passed to the page unchanged, and the WebView's cache is also cleared.
        activity.onTrimMemory(15);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Apps.scripts(activity).contains("level:15"));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
    }
}

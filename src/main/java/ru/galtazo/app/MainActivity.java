/*
 * Hosts one WebView that loads the site at app.chat.example behind a hand-built splash screen, and
 * links the page to the device for permissions, call audio, notifications, shared content and push
 * tokens. onCreate builds the view tree, configures the WebView and sends the launch intent
 * through handleIntent; later intents arrive through onNewIntent. Page requests for camera,
 * microphone and location are parked in fields until onRequestPermissionsResult, keyed by numeric
 * request codes, settles them. Call state lives in audioManager, inCall, the focus request or
 * listener and the proximity wake lock, which stopCallAudio and onDestroy unwind. Native events
 * reach the page as CustomEvents dispatched on window.
 */
package ru.galtazo.app;

import app.bridge.NovoChromeClient;
import app.bridge.NovoWebViewClient;
import app.bridge.AudioDeviceWatcher;
import app.bridge.AudioFocusHandler;
import app.bridge.BackgroundTask;
import app.bridge.CallDataHelper;
import app.bridge.DispatchRunnable;
import app.bridge.DownloadStartHandler;
import app.bridge.FileChooserCallback;
import app.bridge.ListenerHolder;
import app.bridge.MemoryPressureTask;
import app.bridge.NotificationHelper;
import app.bridge.RetryClickListener;
import app.bridge.ScriptDispatcher;
import app.bridge.SplashStatusTask;
import app.bridge.TaskAdapter;
import app.bridge.WebBridge;

import calls.IncomingCallNotifier;

import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.l_2;
import androidx.activity.n_2;

import c.b_2;
import c.d;

import com.google.firebase.messaging.FirebaseMessaging;

import h0.f_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONObject;

import p.e_2;
import p.u_2;
import p.v_2;
import p.w_2;
import p.x_2;

import q1.a_2;
import q1.c_2;
import q1.g_2;

public class MainActivity extends n_2 {
    public WebView webView;
    public TextView statusText;
    public Button retryButton;
    public FrameLayout splashLayout;
    public FrameLayout rootLayout;
    /**
     * Pending file-chooser callback; if it is still set, onDestroy hands it null and clears it.
     */
    public ValueCallback fileChooserCallback;
    public boolean pageReady = false;
    public boolean recreateScheduled = false;
    /**
     * Main-looper handler whose callbacks and messages onDestroy removes in a single call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers FileChooserCallback for activity results and keeps the launcher in
     * activityLauncher. The registration must happen before the lifecycle reaches STARTED, because
     * the state check below throws otherwise, and a constructor runs before any lifecycle
     * callback.
     */
    public MainActivity() {
        // Регистрация обработчика результата запущенной activity
        f_2 contract = new f_2();
        FileChooserCallback resultCallback = new FileChooserCallback(this);
        l_2 registry = this.i;
        // The key ends in h.getAndIncrement(), so each registration gets a distinct key such as
        // activity_rq#0, then activity_rq#1.
        String key = "activity_rq#" + h.getAndIncrement();
        androidx.lifecycle.l_2 lifecycle = this.a_3;
        // Lifecycle states compare by declaration order, so both STARTED and RESUMED reach the
        // throw, while DESTROYED, INITIALIZED and CREATED pass.
        if (lifecycle.c.compareTo(androidx.lifecycle.Lifecycle.State.STARTED) >= 0) {
            String message = "LifecycleOwner " + this + " is attempting to register while current state is " + lifecycle.c
                    + ". LifecycleOwners must call register before they are STARTED.";
            throw new IllegalStateException(message);
        }
        LinkedHashMap keyToCode = registry.b;
        // A key that already has a request code keeps it. Otherwise the loop takes numbers from
        // the sequence until one is not yet a key of registry.a, then records the pair in both
        // maps, so the code-to-key and key-to-code lookups stay in step.
        if (keyToCode.get(key) == null) {
            c_2 codes = new c_2(0, new g_2(1));
            Iterator iterator = new a_2(codes).iterator();
            Number number;
            int code;
            Map codeToKey;
            do {
                // If the sequence ends before an unused code turns up, registration fails with
                // NoSuchElementException.
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                }
                number = (Number) iterator.next();
                code = number.intValue();
                codeToKey = registry.a;
            } while (codeToKey.containsKey(code));
            codeToKey.put(code, key);
            keyToCode.put(key, code);
        }
        LinkedHashMap containers = registry.c;
        // Reuses the container already stored under this key, or creates one bound to this
        // activity's lifecycle. The observer is then attached to it and added to its list, and the
        // container is stored again under the key.
        d container = (d) containers.get(key);
        if (container == null) {
            container = new d(lifecycle);
        }
        b_2 observer = new b_2(registry, key, resultCallback, contract);
        container.a.a(observer);
        container.b.add(observer);
        containers.put(key, container);
        // The launcher is built from the same registry, key and contract as the observer
        // registered above.
        activityLauncher = new L.m_2(registry, key, contract, 10);
    }

    public static boolean isAppUrl(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme())
                && "app.chat.example".equalsIgnoreCase(uri.getHost())
                && (uri.getPort() == -1 || uri.getPort() == 443);
    }

    /**
     * Looks up getInstance and isGooglePlayServicesAvailable on e0.d by reflection and treats an
     * Integer result of 0 as available. A non-Integer result gives false, and any exception during
     * lookup or invocation gives true.
     */
    public static boolean isPlayServicesAvailable(MainActivity activity) {
        try {
            Object instance = e0.d.class.getMethod("getInstance").invoke(null);
            Object status = e0.d.class.getMethod("isGooglePlayServicesAvailable", Context.class).invoke(instance, activity);
            return status instanceof Integer && ((Integer) status).intValue() == 0;
        } catch (Exception e) { return true; }
    }

    /**
     * There are three outcomes. If the permission already compares equal to PERMISSION_GRANTED,
     * the page is only notified. If neither onboarding nor a parked WebView request is in
     * progress, the permission and requestCode go to j.a_2.b. Otherwise the ask is only recorded.
     */
    public static void requestPermissionIfNeeded(MainActivity activity, String permission, int requestCode) {
        if (k.c_2.a(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            activity.notifyPermissionsUpdated();
            return;
        }
        if (!(activity.permissionFlowActive || activity.pendingPermissionRequest != null)) {
            j.a_2.b(activity, new String[] { permission }, requestCode);
            return;
        }
        // The camera and microphone flags accumulate across deferred calls.
        // onRequestPermissionsResult for 9043 or the end of requestNextPermission replays them
        // through requestMediaPermissions; any other permission only sets the deferred flag.
        activity.mediaRequestDeferred = true;
        if ("android.permission.CAMERA".equals(permission)) {
            activity.cameraRequested = true;
        }
        if ("android.permission.RECORD_AUDIO".equals(permission)) {
            activity.microphoneRequested = true;
        }
    }

    /**
     * Calls a() on z0.f_2.b() and returns field g of its c. An exception or a null value yields an
     * empty result, and registerPushToken then only notifies the page.
     */
    public static String getFirebaseProjectId() {
        try {
            z0.f_2 app = z0.f_2.b();
            app.a();
            String value = app.c.g;
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Only backslashes and double quotes are escaped, backslashes first so the backslashes added
     * for quotes are not doubled. For example, say "hi" becomes "say \"hi\"" and a\b becomes
     * "a\\b".
     */
    public static String quoteJs(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Goes through runOnUiThread, so it can be called from any thread; SplashStatusTask receives
     * the text and the retry flag.
     */
    public final void updateStatus(String text, boolean showRetry) {
        runOnUiThread(new SplashStatusTask(this, text, showRetry));
    }

    /**
     * Onboarding queue; requestNextPermission casts each entry to String[] and walks the entries
     * using permissionIndex.
     */
    public final ArrayList pendingPermissions = new ArrayList();
    public boolean cameraRequested = false;
    public boolean microphoneRequested = false;
    /**
     * True while the onboarding queue is being walked. While it is set, requestPermissionIfNeeded
     * defers instead of asking, and the 9043 handler does not replay deferred media requests.
     */
    public boolean permissionFlowActive = false;
    /**
     * Set when a permission ask arrived during another flow; cameraRequested and
     * microphoneRequested record which media permissions to ask for later.
     */
    public boolean mediaRequestDeferred = false;
    /**
     * Volatile because runWhenActive reads it on the calling thread. onDestroy clears it, after
     * which runWhenActive drops work and grantPendingPermissionRequest denies.
     */
    public volatile boolean active = false;
    public AudioManager audioManager;
    public boolean inCall = false;
    public MediaPlayer ringtonePlayer;
    public ToneGenerator toneGenerator;
    public final Handler toneHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending stop for the current tone on toneHandler; stopTone removes it before releasing the
     * generator.
     */
    public BackgroundTask toneStopTask;
    public final L.m_2 activityLauncher;
    public AudioDeviceWatcher audioDeviceCallback;
    public AudioFocusHandler audioFocusListener;
    public AudioFocusRequest audioFocusRequest;
    public long lastBackPressTime = 0L;
    /**
     * Position in pendingPermissions; it advances only when the 9047 result arrives.
     */
    public int permissionIndex = 0;
    /**
     * A WebView media request waiting on runtime permissions. grantPendingPermissionRequest clears
     * it before granting or denying, so it is answered at most once.
     */
    public PermissionRequest pendingPermissionRequest;
    /**
     * Geolocation prompt awaiting the 9044 result; it is answered with locationOrigin and then
     * cleared.
     */
    public GeolocationPermissions.Callback pendingLocationCallback;
    public String locationOrigin;
    public PowerManager.WakeLock proximityWakeLock;

    /**
     * Both fields are nulled before any release call, so a repeated call finds nothing left to
     * release. Errors from stopTone or release are swallowed.
     */
    public final void stopTone() {
        BackgroundTask stopTask = this.toneStopTask;
        this.toneStopTask = null;
        if (stopTask != null) {
            this.toneHandler.removeCallbacks(stopTask);
        }
        ToneGenerator toneGenerator = this.toneGenerator;
        this.toneGenerator = null;
        if (toneGenerator != null) {
            try {
                toneGenerator.stopTone();
                toneGenerator.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Nulls the field first, as stopTone does. stop() runs only while the player is playing, and
     * release() follows either way.
     */
    public final void stopRingtone() {
        MediaPlayer mediaPlayer = ringtonePlayer;
        ringtonePlayer = null;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Checks active on the calling thread and drops the runnable if it is false. Otherwise it
     * wraps the runnable in DispatchRunnable and runs it on the UI thread, so active can change
     * between the check and the run.
     */
    public final void runWhenActive(Runnable runnable) {
        if (!this.active) {
            return;
        }
        runOnUiThread(new DispatchRunnable(0, this, runnable));
    }

    /**
     * Rounds to the nearest pixel. At density 2.0, dpToPx(28) gives 56; at 2.625, 28 dp is 73.5,
     * which rounds to 74.
     */
    public final int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics()));
    }

    /**
     * Undoes call mode in this order: clears inCall and the call_active preference, stops
     * CallForegroundService, releases the proximity lock, resets routing, abandons focus and
     * returns to MODE_NORMAL. Only the service stop has its own catch, so an exception in any
     * other step skips every step after it.
     */
    public final void stopCallAudio() {
        try {
            this.inCall = false;
            this.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("call_active", false).apply();
            try {
                this.stopService(new Intent(this, CallForegroundService.class));
            } catch (Exception ignored) {
            }
            this.setProximityLock(false);
            AudioManager audioManager = this.audioManager;
            if (audioManager != null) {
                // From API 31, routing uses communication devices, so clearing the device undoes
                // setCommunicationDevice in routeAudioToSpeaker. Older versions only turn off
                // speakerphone.
                if (Build.VERSION.SDK_INT >= 31) {
                    audioManager.clearCommunicationDevice();
                } else {
                    audioManager.setSpeakerphoneOn(false);
                }
                // Releases whichever holder requestAudioFocus stored: the AudioFocusRequest on API
                // 26+, otherwise the listener. The holder is nulled afterwards, so a repeated call
                // releases nothing.
                if (Build.VERSION.SDK_INT >= 26 && audioFocusRequest != null) {
                    NotificationHelper.abandonAudioFocus(this.audioManager, this.audioFocusRequest);
                    this.audioFocusRequest = null;
                } else if (this.audioFocusListener != null) {
                    this.audioManager.abandonAudioFocus(this.audioFocusListener);
                    this.audioFocusListener = null;
                }
                this.audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Enters MODE_IN_COMMUNICATION and routes to the speaker (true) or the earpiece (false),
     * returning whether the resulting route matches the request. inCall becomes true even if
     * routing then fails. It returns false when there is no AudioManager or on any exception.
     */
    public final boolean routeAudioToSpeaker(boolean speaker) {
        try {
            AudioManager audioManager = this.audioManager;
            if (audioManager != null) {
                this.inCall = true;
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                if (Build.VERSION.SDK_INT >= 31) {
                    AudioDeviceInfo audioDevice = null;
                    // Takes the first built-in speaker or earpiece listed, according to the
                    // request.
                    Iterator iterator = audioManager.getAvailableCommunicationDevices().iterator();
                    while (iterator.hasNext()) {
                        AudioDeviceInfo deviceInfo = (AudioDeviceInfo) iterator.next();
                        int type = deviceInfo.getType();
                        if ((speaker && type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) || (!speaker && type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)) {
                            audioDevice = deviceInfo;
                            break;
                        }
                    }
                    if (audioDevice != null && audioManager.setCommunicationDevice(audioDevice)) {
                        return this.isSpeakerphoneOn() == speaker;
                    }
                    // If no device matched or setting it failed, an earpiece request falls back to
                    // clearing the device and succeeds when the speaker is no longer active. A
                    // speaker request just returns false.
                    if (!speaker) {
                        audioManager.clearCommunicationDevice();
                        return !this.isSpeakerphoneOn();
                    }
                    return false;
                }
                audioManager.setSpeakerphoneOn(speaker);
                return audioManager.isSpeakerphoneOn() == speaker;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Below API 31 it reads the legacy speakerphone flag. From 31 it counts as speaker only when
     * the current communication device is the built-in speaker, so a null device reads as false.
     */
    public final boolean isSpeakerphoneOn() {
        try {
            AudioManager audioManager = this.audioManager;
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT < 31) {
                    return audioManager.isSpeakerphoneOn();
                }
                AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
                return communicationDevice != null && communicationDevice.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Counts Bluetooth SCO, BLE headset or speaker, wired headset or headphones and USB headset as
     * external. The result is always false below API 31, without an AudioManager, with no current
     * device, or on error.
     */
    public final boolean isExternalAudioRoute() {
        AudioManager audioManager = this.audioManager;
        if (audioManager != null && Build.VERSION.SDK_INT >= 31) {
            try {
                AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
                if (communicationDevice == null) {
                    return false;
                }
                int type = communicationDevice.getType();
                return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_HEADSET;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Produces JSON such as {"speaker":false,"external":true,"type":7,"name":"..."}. type and name
     * appear only on API 31+ with a current communication device, and any exception yields "{}".
     */
    public final String getAudioRouteJson() {
        try {
            JSONObject route = new JSONObject();
            route.put("speaker", this.isSpeakerphoneOn());
            route.put("external", this.isExternalAudioRoute());
            AudioManager audioManager = this.audioManager;
            if (audioManager != null && Build.VERSION.SDK_INT >= 31) {
                AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
                if (communicationDevice != null) {
                    route.put("type", communicationDevice.getType());
                    route.put("name", String.valueOf(communicationDevice.getProductName()));
                }
                return route.toString();
            } else {
                return route.toString();
            }
        } catch (Exception ignored) {
            return "{}";
        }
    }

    /**
     * The wake lock is created lazily on the first enable, and only if the device supports the
     * proximity level; otherwise enabling does nothing. acquire uses a 3600000 ms (one hour)
     * timeout, and the isHeld checks stop a second acquire or a release of a lock that is not
     * held.
     */
    public final void setProximityLock(boolean enabled) {
        try {
            if (enabled) {
                if (this.proximityWakeLock == null) {
                    PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                    if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                        this.proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this.getPackageName() + ":proximity");
                    }
                }
                if (this.proximityWakeLock != null && !this.proximityWakeLock.isHeld()) {
                    this.proximityWakeLock.acquire(3600000L);
                }
            } else if (this.proximityWakeLock != null && this.proximityWakeLock.isHeld()) {
                this.proximityWakeLock.release();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the per-app notification settings; if that intent cannot start, it falls back to this
     * package's app-details screen, and a second failure is ignored.
     */
    public final void openNotificationSettings() {
        try {
            this.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", this.getPackageName()));
        } catch (Exception e) {
            try {
                this.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.getPackageName())));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Takes the parked request and clears the field. It grants only while active and for an origin
     * that passes isAppUrl, and only the resources whose Android permission is granted:
     * AUDIO_CAPTURE needs RECORD_AUDIO and VIDEO_CAPTURE needs CAMERA. With resources
     * [AUDIO_CAPTURE, VIDEO_CAPTURE] and only the microphone granted, just AUDIO_CAPTURE is
     * granted. If none qualifies, the whole request is denied.
     */
    public final void grantPendingPermissionRequest() {
        PermissionRequest permissionRequest = this.pendingPermissionRequest;
        this.pendingPermissionRequest = null;
        if (permissionRequest == null) {
        } else if (this.active && isAppUrl(permissionRequest.getOrigin())) {
            ArrayList granted = new ArrayList();
            String[] resources = permissionRequest.getResources();
            int index = 0;
            int count = resources.length;
            while (index < count) {
                String resource = resources[index];
                if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource) && k.c_2.a(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    granted.add(resource);
                }
                if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource) && k.c_2.a(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    granted.add(resource);
                }
                ++index;
            }
            if (granted.isEmpty()) {
                permissionRequest.deny();
            } else {
                permissionRequest.grant((String[]) granted.toArray(new String[0]));
            }
        } else {
            permissionRequest.deny();
        }
    }

    /**
     * Passes the script fragments and "true" or "false" through CallDataHelper.appendBoth into a
     * ScriptDispatcher posted on the WebView. Before the WebView exists, nothing is sent.
     */
    public final void dispatchVisibility(boolean visible) {
        WebView view = this.webView;
        if (view == null) {
        } else {
            view.post(new ScriptDispatcher(this, CallDataHelper.appendBoth(new StringBuilder("window.dispatchEvent(new CustomEvent('novo:native-visibility',{detail:{visible:"), visible ? "true" : "false", "}}))"), 0));
        }
    }

    /**
     * Unlike dispatchVisibility, this evaluates the script directly rather than posting it. The
     * null result callback discards the return value.
     */
    public final void notifyPermissionsUpdated() {
        WebView view = this.webView;
        if (view == null) {
        } else {
            view.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-permissions-updated'))", null);
        }
    }

    /**
     * Collects only the requested permissions that are not yet granted. If none is missing, the
     * page is only notified; otherwise they go out with code 9054, whose result fires the
     * mediaComplete event. For example, camera and microphone both requested with the camera
     * already granted sends only RECORD_AUDIO.
     */
    public final void requestMediaPermissions(boolean camera, boolean microphone) {
        ArrayList missing = new ArrayList();
        if (camera && k.c_2.a(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.CAMERA");
        }
        if (microphone && k.c_2.a(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.RECORD_AUDIO");
        }
        if (missing.isEmpty()) {
            this.notifyPermissionsUpdated();
            return;
        }
        j.a_2.b(this, (String[]) missing.toArray(new String[0]), 9054);
    }

    /**
     * Maps the parked request's resources to Android permissions (VIDEO_CAPTURE to CAMERA,
     * AUDIO_CAPTURE to RECORD_AUDIO) and ignores other resources. If nothing is missing, the
     * request is answered at once. Otherwise the missing permissions go out with code 9043, and
     * that result calls grantPendingPermissionRequest.
     */
    public final void requestResourcePermissions() {
        PermissionRequest permissionRequest = this.pendingPermissionRequest;
        if (permissionRequest == null) {
            return;
        }
        ArrayList missing = new ArrayList();
        for (String resource : permissionRequest.getResources()) {
            String permission = null;
            if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                permission = "android.permission.CAMERA";
            } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                permission = "android.permission.RECORD_AUDIO";
            }
            // The contains check keeps each permission once, even if a resource is listed twice.
            if (permission != null && k.c_2.a(this, permission) != PackageManager.PERMISSION_GRANTED && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            this.grantPendingPermissionRequest();
            return;
        }
        j.a_2.b(this, (String[]) missing.toArray(new String[0]), 9043);
    }

    /**
     * Firebase, the notification channels and the call notifier are set up before any view exists.
     * The WebView is fully configured, bridged and given its clients before handleIntent runs,
     * because handleIntent calls webView.loadUrl. The default page loads only when getUrl() still
     * reports no URL afterwards.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        z0.f_2.e(this);
        NotificationHelper.createNotificationChannels(this);
        IncomingCallNotifier.init(this);

        // Регистрация обработчика устройств вывода звука (AudioDeviceCallback)
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The null check keeps the watcher from being registered twice, and onDestroy unregisters
        // it. A null handler means the callbacks arrive on the main looper.
        if (audioManager != null && audioDeviceCallback == null) {
            audioDeviceCallback = new AudioDeviceWatcher(this);
            try {
                audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
            } catch (Exception ignored) {}
        }

        a.a_2.q(this.getWindow());
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        Window window = this.getWindow();
        this.getWindow().getDecorView();
        (Build.VERSION.SDK_INT >= 35 ? new x_2(window) : (Build.VERSION.SDK_INT >= 30 ? new w_2(window) : (Build.VERSION.SDK_INT >= 26 ? new v_2(window) : new u_2(window)))).p();
        Window barsWindow = this.getWindow();
        this.getWindow().getDecorView();
        (Build.VERSION.SDK_INT >= 35 ? new x_2(barsWindow) : (Build.VERSION.SDK_INT >= 30 ? new w_2(barsWindow) : (Build.VERSION.SDK_INT >= 26 ? new v_2(barsWindow) : new u_2(barsWindow)))).o();
        // The WebView is added first and the splash after it, both MATCH_PARENT, so the splash
        // covers the page while it is visible.
        this.rootLayout = new FrameLayout(this);
        this.rootLayout.setBackgroundColor(Color.rgb(16, 16, 20));
        this.webView = new WebView(this);
        this.webView.setBackgroundColor(Color.rgb(23, 24, 28));
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.rootLayout.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout splash = new FrameLayout(this);
        splash.setBackgroundColor(Color.rgb(23, 24, 28));
        // A clickable view on top consumes touches, so taps on the splash do not reach the WebView
        // beneath it.
        splash.setClickable(true);
        splash.setFocusable(true);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(this.dpToPx(28), this.dpToPx(28), this.dpToPx(28), this.dpToPx(28));
        splash.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.splash_logo);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(this.dpToPx(92), this.dpToPx(92));
        logoParams.bottomMargin = this.dpToPx(18);
        content.addView(logo, logoParams);
        TextView title = new TextView(this);
        title.setText("Lumo");
        title.setTextColor(Color.rgb(245, 246, 250));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.rgb(7, 133, 255)));
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(this.dpToPx(34), this.dpToPx(34));
        progressParams.topMargin = this.dpToPx(22);
        progressParams.bottomMargin = this.dpToPx(14);
        content.addView(progressBar, progressParams);
        this.statusText = new TextView(this);
        this.statusText.setTextColor(Color.rgb(183, 186, 197));
        this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        this.statusText.setGravity(Gravity.CENTER);
        this.statusText.setMaxWidth(this.dpToPx(360));
        this.statusText.setText("Открываем Lumo\u2026");
        content.addView(this.statusText);
        this.retryButton = new Button(this);
        this.retryButton.setText("Повторить");
        this.retryButton.setTextColor(Color.WHITE);
        this.retryButton.setAllCaps(false);
        this.retryButton.setMinHeight(this.dpToPx(48));
        this.retryButton.setPadding(this.dpToPx(22), 0, this.dpToPx(22), 0);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.rgb(41, 44, 53));
        buttonBackground.setCornerRadius(this.dpToPx(12));
        buttonBackground.setStroke(this.dpToPx(1), Color.rgb(65, 68, 78));
        this.retryButton.setBackground(buttonBackground);
        // The button starts GONE; updateStatus passes a showRetry flag to SplashStatusTask.
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.dpToPx(48));
        buttonParams.topMargin = this.dpToPx(18);
        content.addView(this.retryButton, buttonParams);
        this.retryButton.setVisibility(View.GONE);
        this.splashLayout = splash;
        this.rootLayout.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(this.rootLayout);
        this.updateStatus("Открываем Lumo\u2026", false);
        // FileChooserCallback is also created in the constructor and as the push-token failure
        // listener, each time as a new instance bound to this activity.
        e_2.b(this.rootLayout, new FileChooserCallback(this));
        p.c_2.a(this.rootLayout);

        // Регистрация обработчика кнопки «Назад»
        ((androidx.activity.y_2) r.a()).a(this, new ListenerHolder(this));

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setOffscreenPreRaster(false);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setTextZoom(100);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, false);
        settings.setAllowContentAccess(true);
        settings.setUserAgentString(settings.getUserAgentString() + " NOVOAndroid/3.5.6 (30506)");
        if (Build.VERSION.SDK_INT >= 26) { NotificationHelper.enableSafeBrowsing(settings); }
        WebView.setWebContentsDebuggingEnabled(false);
        if (Build.VERSION.SDK_INT >= 26) { NotificationHelper.setBoundRendererPriority(this.webView); }
        // Pages see the bridge as window.NovoNative; onDestroy removes it before destroying the
        // WebView.
        this.webView.addJavascriptInterface(new WebBridge(this), "NovoNative");

        this.webView.setWebViewClient(new NovoWebViewClient(this));
        this.webView.setDownloadListener(new DownloadStartHandler(this));
        this.webView.setWebChromeClient(new NovoChromeClient(this));

        this.handleIntent(this.getIntent());
        if (this.webView.getUrl() == null) {
            this.webView.loadUrl("https://app.chat.example");
        }
    }

    /**
     * setIntent makes later getIntent() calls return this intent instead of the launch intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Returns false for URIs that pass isAppUrl and true for all others, whether or not anything
     * opened. Only http, https and tel go to an ACTION_VIEW activity; other schemes, or a missing
     * handler, are silently dropped.
     */
    public final boolean openExternalUri(Uri uri) {
        if (isAppUrl(uri)) {
            return false;
        }
        try {
            if ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()) || "tel".equalsIgnoreCase(uri.getScheme())) {
                this.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
        } catch (Exception e) {
        }
        return true;
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String notificationTag = intent.getStringExtra("notification_tag");
        if (notificationTag != null && !notificationTag.isEmpty()) {
            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationTag, 0);
        }
        String openUrl = intent.getStringExtra("open_url");
        Uri data = intent.getData();
        if (openUrl != null && openUrl.startsWith("/")) {
            this.webView.loadUrl("https://app.chat.example" + openUrl);
            return;
        }
        if (data != null && isAppUrl(data)) {
            this.webView.loadUrl(data.toString());
            return;
        }
        if ("android.intent.action.SEND".equals(intent.getAction())) {
            String type = intent.getType();
            if (type != null && type.startsWith("text/")) {
                String sharedText = intent.getStringExtra("android.intent.extra.TEXT");
                this.webView.loadUrl("https://app.chat.example/?share_text=" + Uri.encode(sharedText == null ? "" : sharedText));
                return;
            }
            this.webView.loadUrl("https://app.chat.example/?share=1");
        }
    }

    /**
     * Named request codes; 9043, 9044 and 9052 to 9055 appear as literals in the handlers.
     */
    private static final int POST_NOTIFICATIONS_REQUEST = 9046;
    private static final int CONTACTS_REQUEST = 9047;
    private static final int MICROPHONE_REQUEST = 9051;

    /**
     * Dispatches on the request code and ignores grantResults, so each branch re-reads the
     * permission state it needs. Codes that match no branch only reach super.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9043) {
            this.grantPendingPermissionRequest();
            // A media request deferred while this one was asked follows it now.
            if (this.mediaRequestDeferred && !this.permissionFlowActive) {
                this.mediaRequestDeferred = false;
                // The arguments are read before the flags are cleared, so the deferred choice
                // reaches the new request.
                this.requestMediaPermissions(this.cameraRequested, this.microphoneRequested);
                this.cameraRequested = false;
                this.microphoneRequested = false;
            }
        }
        if (requestCode == 9044) {
            GeolocationPermissions.Callback callback = this.pendingLocationCallback;
            if (callback != null) {
                // Answers from ACCESS_COARSE_LOCATION alone, with retain set to false, so the
                // WebView does not remember the decision for this origin.
                callback.invoke(this.locationOrigin, k.c_2.a(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED, false);
                this.pendingLocationCallback = null;
            }
        }
        if (requestCode == MICROPHONE_REQUEST || requestCode == 9052 || requestCode == 9053 || requestCode == 9054) {
            this.notifyPermissionsUpdated();
            // 9053 only refreshes the page; the other three codes also fire the mediaComplete
            // event.
            if (requestCode == MICROPHONE_REQUEST || requestCode == 9052 || requestCode == 9054) {
                WebView view = this.webView;
                if (view != null) {
                    // Сообщаем странице о завершении запроса медиа-разрешений
                    view.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-permissions-updated',{detail:{mediaComplete:true}}))", null);
                }
            }
        }
        if (requestCode == 9055) {
            this.notifyPermissionsUpdated();
            // During a call, the 9055 result reacquires focus and restores communication mode.
            if (this.inCall) {
                this.requestAudioFocus();
                this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        if (requestCode == POST_NOTIFICATIONS_REQUEST) {
            this.notifyPermissionsUpdated();
            // Runs whether or not the notification permission was granted.
            this.registerPushToken();
        }
        if (requestCode == CONTACTS_REQUEST) {
            // The index advances whatever the user chose, so each group is asked once and the walk
            // moves on to the next.
            ++this.permissionIndex;
            this.notifyPermissionsUpdated();
            this.requestNextPermission();
        }
    }

    /**
     * active goes false first, so runWhenActive and grantPendingPermissionRequest stop acting, and
     * queued main-handler work is dropped. Each outstanding WebView callback is then answered
     * negatively: the media request is denied, the file chooser gets null and geolocation gets
     * false. After that the bridge is removed and the WebView destroyed, all before
     * super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        this.active = false;
        this.mainHandler.removeCallbacksAndMessages(null);
        AudioManager audioManager = this.audioManager;
        if (audioManager != null && this.audioDeviceCallback != null) {
            try {
                audioManager.unregisterAudioDeviceCallback(this.audioDeviceCallback);
            } catch (Exception ignored) {
            }
        }
        this.audioDeviceCallback = null;
        this.stopRingtone();
        this.stopTone();
        this.stopCallAudio();
        PermissionRequest request = this.pendingPermissionRequest;
        if (request != null) {
            request.deny();
        }
        ValueCallback fileCallback = this.fileChooserCallback;
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            this.fileChooserCallback = null;
        }
        GeolocationPermissions.Callback callback = this.pendingLocationCallback;
        if (callback != null) {
            callback.invoke(this.locationOrigin, false, false);
            this.pendingLocationCallback = null;
        }
        WebView view = this.webView;
        if (view != null) {
            view.removeJavascriptInterface("NovoNative");
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * On each return the page hears visibility and permission state again, and push registration
     * is retried. During a call with an AudioManager, communication mode is applied again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.dispatchVisibility(true);
        if (this.webView != null) {
            this.notifyPermissionsUpdated();
        }
        this.registerPushToken();
        if (this.inCall && this.audioManager != null) {
            this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // apply() writes the flag asynchronously; onStop sets it back to false.
        this.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("app_foreground", true).apply();
        this.dispatchVisibility(true);
    }

    @Override
    public final void onStop() {
        // The page hears visibility false and the flag is cleared before super.onStop runs.
        this.dispatchVisibility(false);
        this.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("app_foreground", false).apply();
        super.onStop();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only levels at or above TRIM_MEMORY_RUNNING_LOW (10) are forwarded, such as
        // RUNNING_CRITICAL (15) or COMPLETE (80), and only while the WebView exists.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            WebView webView = this.webView;
            if (webView != null) {
                webView.post(new MemoryPressureTask(this, Math.max(0, level)));
            }
        }
    }

    /**
     * Without a project id, it only notifies the page. Otherwise it gets the FirebaseMessaging
     * instance under the class lock and runs m_2 with a task source on firebaseMessaging.f. It
     * attaches TaskAdapter, which carries the project id, and FileChooserCallback to that source's
     * task, both on x0.j_2.a. Results arrive later through those listeners, and synchronous
     * exceptions fall back to notifying the page.
     */
    public final void registerPushToken() {
        String projectId = getFirebaseProjectId();
        if (projectId.isEmpty()) {
            this.notifyPermissionsUpdated();
            return;
        }
        try {
            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance(z0.f_2.b());
            }
            x0.i_2 taskSource = new x0.i_2();
            com.google.firebase.messaging.m_2 tokenTask = new com.google.firebase.messaging.m_2(firebaseMessaging, taskSource, 0);
            firebaseMessaging.f.execute(tokenTask);
            x0.o task = taskSource.a;
            TaskAdapter successListener = new TaskAdapter(0, this, projectId);
            N.a_2 executor = x0.j_2.a;
            task.c(executor, successListener);
            task.b(executor, new FileChooserCallback(this));
        } catch (Exception e) {
            this.notifyPermissionsUpdated();
        }
    }

    /**
     * On API 26+ it builds an AudioFocusRequest for voice-communication speech and keeps it in
     * audioFocusRequest; older versions keep a listener and request AUDIOFOCUS_GAIN_TRANSIENT on
     * STREAM_VOICE_CALL. Each call replaces the stored holder, the request result is not checked,
     * and exceptions are ignored.
     */
    public final void requestAudioFocus() {
        try {
            AudioManager audioManager = this.audioManager;
            if (audioManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                NotificationHelper.noOp();
                this.audioFocusRequest = NotificationHelper.disallowDelayedFocusGain(NotificationHelper.createTransientFocusBuilder().setAudioAttributes(attributes)).setOnAudioFocusChangeListener(new AudioFocusHandler(this, 0)).build();
                this.audioManager.requestAudioFocus(this.audioFocusRequest);
                return;
            }
            this.audioFocusListener = new AudioFocusHandler(this, 1);
            this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing unless onboarding is active. Each call sends the group at permissionIndex with
     * code 9047, and the 9047 result advances the index and calls back here, so the groups are
     * asked one after another. Past the end, the flow closes: the parked WebView request is
     * handled, the onboarding flag is saved, and push registration and a page refresh follow.
     */
    public final void requestNextPermission() {
        if (this.permissionFlowActive) {
            if (this.permissionIndex >= this.pendingPermissions.size()) {
                this.permissionFlowActive = false;
                this.requestResourcePermissions();
                // If the WebView request is still waiting on its own 9043 prompt, the replay is
                // left to the 9043 handler, which runs it because the flow is now inactive.
                if (this.mediaRequestDeferred && this.pendingPermissionRequest == null) {
                    boolean camera = this.cameraRequested;
                    boolean microphone = this.microphoneRequested;
                    this.mediaRequestDeferred = false;
                    this.cameraRequested = false;
                    this.microphoneRequested = false;
                    this.requestMediaPermissions(camera, microphone);
                }
                this.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("permission_onboarding_337", true).apply();
                this.registerPushToken();
                this.notifyPermissionsUpdated();
            } else {
                j.a_2.b(this, ((String[])this.pendingPermissions.get(this.permissionIndex)), 9047);
            }
        }
    }
}

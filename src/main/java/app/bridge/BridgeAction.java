/*
 * Carries out one native request on the UI thread: run switches on mode to a permission prompt, a
 * tone or ringtone start or stop, a settings screen, push-token work, a vibration, the keyboard or
 * moving the task back. All state lives in MainActivity fields that its own methods also use:
 * toneGenerator with toneStopTask, ringtonePlayer, and pendingPermissions with permissionIndex and
 * permissionFlowActive. openSettings opens a screen for this app's package and reports whether it
 * could, so callers can fall back to another screen.
 */
package app.bridge;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import j.s_2;
import k.c_2;
import ru.galtazo.app.MainActivity;

// Runs one NovoNative call on the UI thread; the mode is the call, as WebBridge passes it.
public final class BridgeAction implements Runnable {
  /**
   * Picks the case in run; any value without a case label reaches the default branch, which asks
   * for contacts.
   */
  public final int mode;
  public final WebBridge bridge;

  public BridgeAction(WebBridge bridge, int mode) {
    this.mode = mode;
    this.bridge = bridge;
  }

  @Override
  public void run() {
    MainActivity activity = bridge.activity;
    switch (mode) {
      case 0: // requestMicrophone
        MainActivity.requestPermissionIfNeeded(activity, Manifest.permission.RECORD_AUDIO, 9051);
        return;
      case 1: // stopRingback
        activity.stopTone();
        return;
      case 2: // requestCamera
        MainActivity.requestPermissionIfNeeded(activity, Manifest.permission.CAMERA, 9052);
        return;
      case 3: { // requestInitialPermissions: one request per missing permission, in turn
        // A prompt sequence already in progress is left alone, since clearing pendingPermissions
        // here would reset it midway.
        if (activity.permissionFlowActive) return;
        String[] wanted = {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        activity.pendingPermissions.clear();
        // The notification permission exists from API 33.
        for (int i = Build.VERSION.SDK_INT >= 33 ? 0 : 1; i < wanted.length; i++) {
          if (c_2.a(activity, wanted[i]) != PackageManager.PERMISSION_GRANTED) {
            // Each entry is a one-element array, so each missing permission gets a prompt of its
            // own.
            activity.pendingPermissions.add(new String[] {wanted[i]});
          }
        }
        // The index and the flag are set before requestNextPermission, which reads them. This
        // happens even when nothing is missing and the queue is empty.
        activity.permissionIndex = 0;
        activity.permissionFlowActive = true;
        activity.requestNextPermission();
        return;
      }
      case 4: // endCallAudio
        activity.stopCallAudio();
        return;
      case 5: // openBatterySettings
        // A device may have no screen for the battery-exemption action. openSettings then returns
        // false and the app details screen is tried instead.
        if (!openSettings(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
          openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        return;
      case 6: // requestNotifications: the permission from API 33, else the settings if turned off
        if (Build.VERSION.SDK_INT >= 33
            && c_2.a(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          MainActivity.requestPermissionIfNeeded(activity, Manifest.permission.POST_NOTIFICATIONS, 9046);
        } else if (new s_2(activity).a()) {
          // Taken when the permission needs no prompt and the s_2 check passes. No screen is
          // opened; the page is only told that the state changed.
          activity.notifyPermissionsUpdated();
        } else {
          activity.openNotificationSettings();
        }
        return;
      case 7: // requestFullScreenCalls: a setting of its own from API 34
        // canUseFullScreenIntent exists only from API 34, so the version test must short-circuit
        // first. Older versions just report the state as updated.
        if (Build.VERSION.SDK_INT >= 34
            && !((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).canUseFullScreenIntent()) {
          openSettings(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
        } else {
          activity.notifyPermissionsUpdated();
        }
        return;
      case 8: // onAuthenticated
        activity.registerPushToken();
        return;
      case 9: // playRingback: BackgroundTask kind 0 repeats the tone while toneGenerator is set
        // Any earlier tone is stopped before a new generator is made.
        activity.stopTone();
        try {
          // 80 is the volume on ToneGenerator's 0–100 scale. Construction can throw; then no task
          // is posted and no tone plays.
          activity.toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
        } catch (Exception ignored) {
          return;
        }
        activity.toneStopTask = new BackgroundTask(0, activity);
        activity.toneHandler.post(activity.toneStopTask);
        return;
      case 10: { // revokePushToken: the server forgets the stored token, and so does the app
        // An empty string stands for no stored token. The key is removed either way, but the
        // DELETE is sent only for a non-empty token while a WebView exists.
        String token = activity.getSharedPreferences("novo", Context.MODE_PRIVATE).getString("fcm", "");
        // The token is removed before the request, so the app forgets it even if the request fails
        // or is never sent.
        activity.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().remove("fcm").apply();
        if (!token.isEmpty() && activity.webView != null) {
          // The request runs as page script with credentials included, so it carries the page's
          // cookies. The catch swallows network errors, and the null callback ignores the result.
          activity.webView.evaluateJavascript("fetch('/api/mobile/push-token',{method:'DELETE',headers:{'Content-Type':'application/json'},credentials:'include',body:JSON.stringify({token:"
              + MainActivity.quoteJs(token) + "})}).catch(()=>{})", null);
        }
        return;
      }
      case 11: // openAppSettings
        openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        return;
      case 12: // requestLocation
        MainActivity.requestPermissionIfNeeded(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 9053);
        return;
      case 13: { // haptic
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
          // A single 20 ms pulse at the device's default strength.
          vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        return;
      }
      case 15: // stopRingtone
        activity.stopRingtone();
        return;
      case 16: { // playRingtone: the default ringtone, looped until stopRingtone
        // Any playing ringtone is stopped before a new player is built.
        activity.stopRingtone();
        MediaPlayer player = new MediaPlayer();
        try {
          // Attributes have to be set before setDataSource and prepare. The ringtone usage plays
          // through the ringtone volume stream.
          player.setAudioAttributes(new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
          player.setDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
          player.setLooping(true);
          // prepare blocks until the player is ready, so start can follow at once.
          player.prepare();
          player.start();
          // The player is stored only after start succeeds. On any failure it is released and
          // ringtonePlayer is left unset.
          activity.ringtonePlayer = player;
        } catch (Exception ignored) {
          player.release();
        }
        return;
      }
      case 17: // showKeyboard
        if (activity.webView != null) {
          // Focus moves to the WebView first because showSoftInput acts on the focused view.
          // SHOW_IMPLICIT marks the request as not explicitly made by the user.
          activity.webView.requestFocus();
          ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
              .showSoftInput(activity.webView, InputMethodManager.SHOW_IMPLICIT);
        }
        return;
      case 18: // backgroundApp
        // true moves the task back even when this activity is not the task's root.
        activity.moveTaskToBack(true);
        return;
      default: // 19, requestContacts
        MainActivity.requestPermissionIfNeeded(activity, Manifest.permission.READ_CONTACTS, 9047);
    }
  }

  /** Opens a settings screen for this app; false when none can be opened. */
  public boolean openSettings(String action) {
    try {
      // The package: URI opens the screen for this app. A missing handler throws and is returned
      // as false.
      bridge.activity.startActivity(new Intent(action, Uri.parse("package:" + bridge.activity.getPackageName())));
      return true;
    } catch (Exception ignored) {
      return false;
    }
  }
}

/*
 * Exposes native features to page script through @JavascriptInterface methods, which the WebView
 * calls on a background thread, not the UI thread. Getters answer synchronously but first check
 * activity.active and return a neutral value ("", "[]", "{}", false or 0) while it is false.
 * Actions are wrapped as Runnables, mostly BridgeAction with an integer code, and handed to
 * activity.runWhenActive. prepareCallAudio mixes both: it queues one task and then sets up call
 * audio on the calling thread.
 */
package app.bridge;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import j.s_2;
import k.b_2;
import k.c_2;
import ru.galtazo.app.CallForegroundService;
import ru.galtazo.app.MainActivity;
import ru.galtazo.app.NovoConnectionService;

public final class WebBridge {
  public final MainActivity activity;

  public WebBridge(MainActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public void setNotificationAccount(String accountId) {
    // Mode 1 switches the notification account, which may cancel every notification.
    activity.runWhenActive(new NotificationTask(this, accountId, 1));
  }

  @JavascriptInterface
  public void clearNotification(String tag) {
    if (!activity.active) return;
    // Unlike the queued calls, this cancels right away on the bridge thread.
    NotificationHelper.cancelNotification(activity, tag);
  }

  @JavascriptInterface
  public void clearCallNotifications() {
    if (!activity.active) return;
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    StatusBarNotification[] active = manager.getActiveNotifications();
    for (StatusBarNotification item : active) {
      String tag = item.getTag();
      // Removes both ringing and missed-call notifications, matched by tag prefix and cancelled by
      // tag plus id.
      if (tag != null && (tag.startsWith("call:") || tag.startsWith("missed:"))) manager.cancel(tag, item.getId());
    }
  }

  @JavascriptInterface
  public void clearReadNotification(String chatId, String serverId, long readUntil) {
    if (!activity.active) return;
    // A null serverId does nothing; an empty string is passed in the fourth position.
    if (serverId != null) NotificationHelper.cancelStaleNotification(activity, chatId, serverId, "", readUntil);
  }

  @JavascriptInterface
  public void syncBadge(int count) {
    if (!activity.active) return;
    // Negative counts are clamped, e.g. -3 becomes 0; 0L is passed where syncBadgeAt passes
    // readUntil.
    NotificationHelper.updateBadgeCount(activity, Math.max(0, count), 0L);
  }

  @JavascriptInterface
  public void syncBadgeAt(int count, long readUntil) {
    if (!activity.active) return;
    NotificationHelper.updateBadgeCount(activity, Math.max(0, count), readUntil);
  }

  @JavascriptInterface
  public String getNotificationAction(String actionId) {
    // The id is checked against the same 36-character pattern as retries before the outbox is
    // read; an unknown id returns "".
    if (!activity.active || actionId == null || !actionId.matches("[a-zA-Z0-9-]{36}")) return "";
    return activity.getSharedPreferences("novo-notification-outbox", Context.MODE_PRIVATE).getString(actionId, "");
  }

  @JavascriptInterface
  public void retryNotificationAction(String actionId) {
    // Mode 2 falls to the default branch, which broadcasts the retry.
    activity.runWhenActive(new NotificationTask(this, actionId, 2));
  }

  @JavascriptInterface
  public void resumeNotificationActions(String accountId) {
    // Mode 0 queues every unpaused outbox action of this account.
    activity.runWhenActive(new NotificationTask(this, accountId, 0));
  }

  @JavascriptInterface
  public String getPushToken() {
    if (!activity.active) return "";
    // Returns the stored push token, or "" when none has been saved.
    return activity.getSharedPreferences("novo", Context.MODE_PRIVATE).getString("fcm", "");
  }

  @JavascriptInterface
  public String getFirebaseProjectId() {
    if (!activity.active) return "";
    return MainActivity.getFirebaseProjectId();
  }

  @JavascriptInterface
  public String batteryState() {
    if (!activity.active) return "{}";
    try {
      PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
      JSONObject result = new JSONObject();
      // A missing PowerManager reports false for both fields rather than failing; any exception
      // returns "{}".
      result.put("powerSave", power != null && power.isPowerSaveMode());
      result.put("ignoringOptimizations", power != null && power.isIgnoringBatteryOptimizations(activity.getPackageName()));
      return result.toString();
    } catch (Exception ignored) {
      return "{}";
    }
  }

  @JavascriptInterface
  public String callAudioRoute() {
    if (!activity.active) return "";
    return activity.getAudioRouteJson();
  }

  @JavascriptInterface
  public void endTelecomCall(String callId) {
    if (!activity.active) return;
    NovoConnectionService.end(callId);
  }

  @JavascriptInterface
  public void backgroundApp() {
    activity.runWhenActive(new BridgeAction(this, 18));
  }

  @JavascriptInterface
  public void revokePushToken() {
    activity.runWhenActive(new BridgeAction(this, 10));
  }

  @JavascriptInterface
  public String getAppVersion() {
    if (!activity.active) return "";
    // Fixed version and build values, returned only while the activity is active.
    return "3.5.6";
  }

  @JavascriptInterface
  public int getAppBuild() {
    if (!activity.active) return 0;
    return 30506;
  }

  @JavascriptInterface
  public void installUpdate(String url, String sha256) {
    // Mode 1 of TaskRunner receives the URL and expected SHA-256 digest.
    activity.runWhenActive(new TaskRunner(this, url, sha256, 1));
  }

  @JavascriptInterface
  public boolean isSpeakerphoneOn() {
    if (!activity.active) return false;
    return activity.isSpeakerphoneOn();
  }

  @JavascriptInterface
  public boolean setSpeakerphone(boolean on) {
    if (!activity.active) return false;
    return activity.routeAudioToSpeaker(on);
  }

  @JavascriptInterface
  public void endCallAudio() {
    activity.runWhenActive(new BridgeAction(this, 4));
  }

  @JavascriptInterface
  public void setProximity(boolean held) {
    activity.runWhenActive(new ProximityTask(this, held));
  }

  @JavascriptInterface
  public boolean prepareCallAudio(boolean video) {
    if (!activity.active) return false;
    // The task is queued and runs later; everything below runs at once on the bridge thread.
    if (activity.active) activity.runWhenActive(new AudioEventTask(activity, 3));
    try {
      // Without an audio manager the method returns false before inCall or call_active are set.
      if (activity.audioManager == null) return false;
      activity.inCall = true;
      try {
        // call_active is persisted before the foreground service starts; a failure to start it is
        // swallowed so audio setup still runs.
        activity.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("call_active", true).apply();
        Intent service = new Intent(activity, CallForegroundService.class).putExtra("video", video);
        // From API 26 the service is started through b_2.a instead of startService.
        if (Build.VERSION.SDK_INT >= 26) {
          b_2.a(activity, service);
        } else {
          activity.startService(service);
        }
      } catch (Exception ignored) {
      }
      // Order: audio focus, then communication mode, then routing, then proximity, so routing
      // applies in the communication mode.
      activity.requestAudioFocus();
      activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      // Default to the speaker for video unless an external route is in use.
      if (!activity.isExternalAudioRoute()) activity.routeAudioToSpeaker(video);
      // The proximity lock is on only for voice calls on the earpiece, e.g. video false with
      // speaker off gives true.
      activity.setProximityLock(!video && !activity.isSpeakerphoneOn());
      return true;
    } catch (Exception ignored) {
      return false;
    }
  }

  @JavascriptInterface
  public void onAuthenticated() {
    activity.runWhenActive(new BridgeAction(this, 8));
  }

  @JavascriptInterface
  public boolean hasContactsPermission() {
    if (!activity.active) return false;
    // Checked synchronously; the request itself is queued by requestContacts.
    return c_2.a(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
  }

  @JavascriptInterface
  public void requestContacts() {
    activity.runWhenActive(new BridgeAction(this, 19));
  }

  @JavascriptInterface
  public void playRingback() {
    activity.runWhenActive(new BridgeAction(this, 9));
  }

  @JavascriptInterface
  public void playRingtone() {
    activity.runWhenActive(new BridgeAction(this, 16));
  }

  @JavascriptInterface
  public void stopRingtone() {
    activity.runWhenActive(new BridgeAction(this, 15));
  }

  @JavascriptInterface
  public void stopRingback() {
    activity.runWhenActive(new BridgeAction(this, 1));
  }

  @JavascriptInterface
  public void requestFullScreenCalls() {
    activity.runWhenActive(new BridgeAction(this, 7));
  }

  @JavascriptInterface
  public String permissionState() {
    if (!activity.active) return "";
    JSONObject state = new JSONObject();
    try {
      // Below API 33 no runtime notification permission exists, so only the s_2 check decides.
      state.put("notifications", (Build.VERSION.SDK_INT < 33
          || c_2.a(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
          && new s_2(activity).a());
      state.put("camera", c_2.a(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
      state.put("microphone", c_2.a(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
      state.put("contacts", c_2.a(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
      state.put("location", c_2.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
      boolean fullScreenCalls;
      // The full-screen intent check exists only from API 34; earlier versions count as allowed,
      // and an exception counts as denied.
      if (Build.VERSION.SDK_INT < 34) {
        fullScreenCalls = true;
      } else {
        try {
          fullScreenCalls = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).canUseFullScreenIntent();
        } catch (Exception ignored) {
          fullScreenCalls = false;
        }
      }
      state.put("fullScreenCalls", fullScreenCalls);
      // Below API 26 package installs need no per-app grant, so true is reported.
      state.put("installPackages",
          Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls());
      String project = MainActivity.getFirebaseProjectId();
      String token = activity.getSharedPreferences("novo", Context.MODE_PRIVATE).getString("fcm", "");
      // Checked in order: empty project id gives unconfigured, no Play services gives unavailable,
      // then a saved token gives ready, otherwise pending.
      state.put("push", project.isEmpty() ? "unconfigured"
          : !MainActivity.isPlayServicesAvailable(activity) ? "unavailable"
          : !token.isEmpty() ? "ready" : "pending");
      state.put("project", project);
    } catch (Exception ignored) {
    }
    return state.toString();
  }

  @JavascriptInterface
  public void requestMicrophone() {
    activity.runWhenActive(new BridgeAction(this, 0));
  }

  @JavascriptInterface
  public void requestCamera() {
    activity.runWhenActive(new BridgeAction(this, 2));
  }

  @JavascriptInterface
  public void requestMediaPermissions(boolean audio, boolean video) {
    activity.runWhenActive(new MediaPermissionTask(this, audio, video));
  }

  @JavascriptInterface
  public void requestLocation() {
    activity.runWhenActive(new BridgeAction(this, 12));
  }

  @JavascriptInterface
  public void requestNotifications() {
    activity.runWhenActive(new BridgeAction(this, 6));
  }

  @JavascriptInterface
  public void openAppSettings() {
    activity.runWhenActive(new BridgeAction(this, 11));
  }

  @JavascriptInterface
  public void openBatterySettings() {
    activity.runWhenActive(new BridgeAction(this, 5));
  }

  @JavascriptInterface
  public void requestInitialPermissions() {
    activity.runWhenActive(new BridgeAction(this, 3));
  }

  @JavascriptInterface
  public String getContacts() {
    if (!activity.active) return "[]";
    // Returns only the first page of up to 500 rows.
    return getContactsPage(0, 500);
  }

  @JavascriptInterface
  public String getContactsPage(int offset, int count) {
    if (!activity.active) return "[]";
    JSONArray result = new JSONArray();
    if (c_2.a(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      return result.toString();
    }
    // Offset and count are clamped, e.g. offset -5 becomes 0, count 0 becomes 1 and count 900
    // becomes 500.
    int from = Math.max(0, offset);
    int size = Math.max(1, Math.min(500, count));
    Cursor cursor = null;
    try {
      // Rows are phone entries sorted by display name, so a contact with two numbers appears
      // twice.
      cursor = activity.getContentResolver().query(
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
          new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                       ContactsContract.CommonDataKinds.Phone.NUMBER},
          null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
      if (cursor != null) {
        int index = 0;
        // Rows before the offset are skipped one by one; offset 500 with count 500 returns rows
        // 500 to 999.
        while (cursor.moveToNext() && result.length() < size) {
          if (index++ < from) continue;
          JSONObject item = new JSONObject();
          item.put("name", cursor.getString(0));
          item.put("phone", cursor.getString(1));
          result.put(item);
        }
      }
    } catch (Exception ignored) {
    } finally {
      // The cursor is closed on every path, including after an exception.
      if (cursor != null) cursor.close();
    }
    return result.toString();
  }

  @JavascriptInterface
  public void haptic() {
    activity.runWhenActive(new BridgeAction(this, 13));
  }

  @JavascriptInterface
  public void showKeyboard() {
    activity.runWhenActive(new BridgeAction(this, 17));
  }
}

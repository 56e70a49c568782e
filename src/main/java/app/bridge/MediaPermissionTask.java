/*
 * Runnable that asks MainActivity for microphone and camera access, or merges the request into
 * pending flags while another permission flow is running.
 */
package app.bridge;

import ru.galtazo.app.MainActivity;

public final class MediaPermissionTask implements Runnable {
  public final WebBridge bridge;
  public final boolean audio;
  public final boolean video;

  public MediaPermissionTask(WebBridge bridge, boolean audio, boolean video) {
    this.bridge = bridge;
    this.audio = audio;
    this.video = video;
  }

  @Override
  public void run() {
    MainActivity activity = bridge.activity;
    // While a permission request is running, remember this one for later.
    if (activity.permissionFlowActive) {
      activity.mediaRequestDeferred = true;
      // OR keeps earlier pending wants: a deferred audio-only request plus a video-only one leaves
      // both flags true.
      activity.microphoneRequested |= audio;
      activity.cameraRequested |= video;
      return;
    }
    // The activity method takes video first, then audio, the reverse of the constructor.
    activity.requestMediaPermissions(video, audio);
  }
}

package app.bridge;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import ru.galtazo.app.MainActivity;

/**
 * Fires when an audio device is added or removed. During a call the
 * communication mode is applied again, and the WebView is told the current
 * audio route.
 */
public final class AudioDeviceWatcher extends AudioDeviceCallback {

    public final MainActivity activity;

    public AudioDeviceWatcher(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        refreshAudioMode();
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        refreshAudioMode();
    }

    public void refreshAudioMode() {
        // Device changes outside a call leave the audio mode alone.
        if (activity.inCall) {
            try {
                // Failures are ignored so the WebView still receives the route below.
                activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } catch (Exception e) {
            }
        }
        if (activity.webView != null) {
            // The route JSON is built on the callback thread and sent to the page through
            // ScriptDispatcher kind 1 on the UI thread.
            String route = activity.getAudioRouteJson();
            activity.runOnUiThread(new ScriptDispatcher(activity, route, 1));
        }
    }
}

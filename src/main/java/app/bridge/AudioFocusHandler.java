/*
 * Turns audio focus callbacks into AudioEventTask runs on the UI thread, which notify the WebView;
 * mode decides which changes are reported.
 */
package app.bridge;

import android.media.AudioManager;

import ru.galtazo.app.MainActivity;

/** Handles audio focus changes and dispatches native events to the WebView. */
public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
	public final int mode;
	public final MainActivity activity;

	public AudioFocusHandler(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override public void onAudioFocusChange(int change) {
		switch (mode) {
			case 0:
				// Only a permanent loss is reported.
				if (change == AudioManager.AUDIOFOCUS_LOSS) {
					activity.runOnUiThread(new AudioEventTask(activity, 0));
				}
				break;
			// Any mode but 0 reports gains as task mode 1 and permanent or transient losses as
			// mode 2; ducking losses are dropped.
			default:
				if (change == AudioManager.AUDIOFOCUS_GAIN) {
					activity.runOnUiThread(new AudioEventTask(activity, 1));
				} else if (change == AudioManager.AUDIOFOCUS_LOSS
					|| change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					activity.runOnUiThread(new AudioEventTask(activity, 2));
				}
				break;
		}
	}
}

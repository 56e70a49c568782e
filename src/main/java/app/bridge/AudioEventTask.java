package app.bridge;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;

import ru.galtazo.app.MainActivity;

/**
 * {@link Runnable} for the UI thread that reports audio focus changes to the WebView, asks for the
 * Bluetooth permission once a Bluetooth output is present, or hides the splash screen.
 */
public final class AudioEventTask implements Runnable {
	// 0 = focus lost, 1 = focus gained, 2 = focus lost (transient or permanent),
	// 3 = Bluetooth permission prompt, anything else = hide splash screen
	public final int mode;
	public final MainActivity activity;

	public AudioEventTask(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override public void run() {
		MainActivity a = activity;
		switch (mode) {
			case 0:
				if (a.webView != null) {
					a.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-focus-lost'))", null);
				}
				break;
			case 1:
				if (a.webView != null) {
					a.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-focus',{detail:{state:'gain'}}))", null);
				}
				break;
			case 2:
				if (a.webView != null) {
					a.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-focus',{detail:{state:'loss'}}))", null);
				}
				break;
			case 3:
				// BLUETOOTH_CONNECT is a runtime permission only from API 31, so older versions
				// never prompt.
				if (Build.VERSION.SDK_INT >= 31) {
					// Asks only when the check returns non-zero (not granted) and no earlier
					// prompt is recorded.
					if (a.audioManager != null
						&& k.c_2.a(a, android.Manifest.permission.BLUETOOTH_CONNECT) != 0
						&& !a.getSharedPreferences("novo", Context.MODE_PRIVATE).getBoolean("bluetooth_call_asked", false)) {
						// A failure while listing devices is ignored, leaving the flag unset and
						// no prompt shown.
						try {
							AudioDeviceInfo[] devices = a.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
							boolean hasBluetooth = false;
							// Any SCO, A2DP or BLE headset output counts; the first match ends the
							// scan.
							for (AudioDeviceInfo d : devices) {
								int type = d.getType();
								if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
									|| type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
									|| type == 26 /* TYPE_BLE_HEADSET */) {
									hasBluetooth = true;
									break;
								}
							}
							if (hasBluetooth) {
								// The flag is saved before the request, so the prompt appears at
								// most once even if dismissed or denied.
								a.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("bluetooth_call_asked", true).apply();
								// 9055 is the request code the permission result comes back with.
								j.a_2.b(a, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 9055);
							}
						} catch (Exception ignored) {}
					}
				}
				break;
			default:
				if (a.splashLayout != null) {
					a.splashLayout.setVisibility(View.GONE);
				}
				break;
		}
	}
}

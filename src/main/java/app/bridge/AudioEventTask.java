package app.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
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
		switch (mode) {
			case 0:
				if (activity.webView != null) {
					activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-focus-lost'))", null);
				}
				break;
			case 1:
				if (activity.webView != null) {
					activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-focus',{detail:{state:'gain'}}))", null);
				}
				break;
			case 2:
				if (activity.webView != null) {
					activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-focus',{detail:{state:'loss'}}))", null);
				}
				break;
			case 3:
				// BLUETOOTH_CONNECT is a runtime permission only from API 31, so older versions
				// never prompt.
				if (Build.VERSION.SDK_INT >= 31) {
					// Asks only when the permission is not granted and no earlier prompt is
					// recorded.
					if (activity.audioManager != null
						&& k.c_2.a(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
						&& !activity.getSharedPreferences("novo", Context.MODE_PRIVATE).getBoolean("bluetooth_call_asked", false)) {
						// A failure while listing devices is ignored, leaving the flag unset and
						// no prompt shown.
						try {
							AudioDeviceInfo[] devices = activity.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
							boolean hasBluetooth = false;
							// Any SCO, A2DP or BLE headset output counts; the first match ends the
							// scan.
							for (AudioDeviceInfo device : devices) {
								int type = device.getType();
								if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
									|| type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
									|| type == AudioDeviceInfo.TYPE_BLE_HEADSET) {
									hasBluetooth = true;
									break;
								}
							}
							if (hasBluetooth) {
								// The flag is saved before the request, so the prompt appears at
								// most once even if dismissed or denied.
								activity.getSharedPreferences("novo", Context.MODE_PRIVATE).edit().putBoolean("bluetooth_call_asked", true).apply();
								// 9055 is the request code the permission result comes back with.
								j.a_2.b(activity, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 9055);
							}
						} catch (Exception ignored) {}
					}
				}
				break;
			default:
				if (activity.splashLayout != null) {
					activity.splashLayout.setVisibility(View.GONE);
				}
				break;
		}
	}
}

/*
 * Handles the splash Retry button: without a WebView the activity is recreated; otherwise it shows
 * the connecting status, resets the active and pageReady flags and reloads the start URL,
 * recreating the activity if loading throws.
 */
package app.bridge;

import android.view.View;

import ru.galtazo.app.MainActivity;

/** Reloads the WebView when Retry is clicked on the splash screen. */
public final class RetryClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public RetryClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View v) {
		if (activity.webView == null) {
			activity.recreate();
		} else {
			activity.updateStatus("Подключаемся к NOVO…", false);
			activity.active = false;
			activity.pageReady = false;
			try {
				activity.webView.stopLoading();
				activity.webView.loadUrl("https://app.chat.example");
			} catch (Exception ignored) {
				activity.recreate();
			}
		}
	}
}

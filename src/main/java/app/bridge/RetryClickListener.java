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
		MainActivity a = activity;
		// Without a WebView the whole activity is rebuilt.
		if (a.webView == null) {
			a.recreate();
		} else {
			a.updateStatus("Подключаемся к NOVO…", false);
			// Flags are reset before reloading so the new load starts as not ready.
			a.active = false;
			a.pageReady = false;
			// If stopping or loading throws, it falls back to recreate().
			try {
				a.webView.stopLoading();
				a.webView.loadUrl("https://app.chat.example");
			} catch (Exception ignored) {
				a.recreate();
			}
		}
	}
}

/*
 * Delivers file chooser results to the pending WebView callback once and clears it, turns system
 * bar and keyboard insets into WebView margins, and refreshes permission state when a task fails.
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import ru.galtazo.app.MainActivity;

/**
 * Passes file chooser results to the pending WebView callback, keeps the WebView clear of the
 * system bars and keyboard, and reacts to failed tasks.
 */
public final class FileChooserCallback implements p.b_2, x0.d {
	public final MainActivity activity;

	public FileChooserCallback(MainActivity activity) {
		this.activity = activity;
	}

	public void a(Object resultObject) {
		c.a_2 result = (c.a_2) resultObject;
		// With no pending callback the result is ignored, so a late or repeated result does
		// nothing.
		if (activity.fileChooserCallback == null) return;
		Intent data = result.b;
		// Stays null on cancel or missing data, telling the WebView no file was chosen.
		Uri[] uris = null;
		if (result.a == Activity.RESULT_OK && data != null) {
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				uris = new Uri[clipData.getItemCount()];
				for (int index = 0; index < clipData.getItemCount(); index++) {
					uris[index] = clipData.getItemAt(index).getUri();
				}
			} else if (data.getData() != null) {
				uris = new Uri[]{data.getData()};
			}
		}
		activity.fileChooserCallback.onReceiveValue(uris);
		activity.fileChooserCallback = null;
	}

	public p.t_2 b(p.t_2 insets) {
		// 135: status bars, navigation bars, caption bar and display cutout; 8: keyboard
		l.a_2 bars = insets.a.f(135);
		l.a_2 keyboard = insets.a.f(8);
		// The larger bottom wins, e.g. a 48 px navigation bar and an 800 px keyboard give 800.
		int bottom = Math.max(bars.d, keyboard.d);
		if (activity.webView != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.webView.getLayoutParams();
			// Margins change only when they differ, avoiding a relayout on every insets pass.
			if (params.leftMargin != bars.a || params.topMargin != bars.b || params.rightMargin != bars.c || params.bottomMargin != bottom) {
				params.setMargins(bars.a, bars.b, bars.c, bottom);
				activity.webView.setLayoutParams(params);
			}
		}
		return p.t_2.b;
	}

	@Override public void d(Exception error) {
		activity.notifyPermissionsUpdated();
	}
}

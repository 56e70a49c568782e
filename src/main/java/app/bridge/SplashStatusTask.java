/*
 * Runs one of two jobs fixed by the constructor used: mode 0 shows the splash screen with a status
 * text and an optional Retry button, and mode 1 records that notification delegation was set up
 * and updates it for the package, always completing the given pending result.
 */
package app.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.r_2;

import ru.galtazo.app.MainActivity;

public final class SplashStatusTask implements Runnable {
	public final int mode;
	public final Context target;
	public final boolean visible;
	public final Object data;

	public SplashStatusTask(MainActivity target, String text, boolean visible) {
		this.mode = 0;
		this.target = target;
		this.data = text;
		this.visible = visible;
	}

	public SplashStatusTask(Context appContext, boolean enabled, x0.i_2 pendingResult) {
		this.mode = 1;
		this.target = appContext;
		this.visible = enabled;
		this.data = pendingResult;
	}

	@Override public void run() {
		switch (mode) {
			case 0: // show the splash screen with a status text
				MainActivity activity = (MainActivity) target;
				String text = (String) data;
				if (activity.splashLayout != null) {
					// An empty text falls back to the default opening message.
					if (activity.statusText != null) activity.statusText.setText(text.isEmpty() ? "Открываем NOVO…" : text);
					if (activity.retryButton != null) activity.retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
					activity.splashLayout.setVisibility(View.VISIBLE);
					// Raised above the other children of its parent so it covers them.
					activity.splashLayout.bringToFront();
				}
				break;
			default: // configure the proxy notification delegate
				Context packageContext = target;
				x0.i_2 pendingResult = (x0.i_2) data;
				try {
					boolean isOwnUid = Binder.getCallingUid() == packageContext.getApplicationInfo().uid;
					// Calls from any uid other than the app's log and stop, yet the finally block
					// still completes the pending result.
					if (!isOwnUid) {
						Log.e("FirebaseMessaging", "error configuring notification delegate for package " + packageContext.getPackageName());
						break;
					}
					SharedPreferences.Editor prefsEditor = C.E_2.e(packageContext).edit();
					prefsEditor.putBoolean("proxy_notification_initialized", true);
					prefsEditor.apply();
					NotificationManager notificationManager = packageContext.getSystemService(NotificationManager.class);
					// When enabled r_2.g is called; otherwise r_2.k runs only if the current
					// delegate is the named package.
					if (visible) {
						r_2.g(notificationManager);
					} else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
						r_2.k(notificationManager);
					}
				} finally {
					pendingResult.c(null);
				}
				break;
		}
	}
}

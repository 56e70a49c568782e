/*
 * Forwards a memory trim level to the page as an event; from level 15 up it also clears the
 * WebView cache but not its disk files, so level 10 only sends the event. Each step swallows its
 * own exceptions.
 */
package app.bridge;

import ru.galtazo.app.MainActivity;

/** Dispatches a memory-pressure event to the WebView and clears its cache under critical pressure. */
public final class MemoryPressureTask implements Runnable {
	public final MainActivity activity;
	public final int level;

	public MemoryPressureTask(MainActivity activity, int level) {
		this.activity = activity;
		this.level = level;
	}

	@Override
	public void run() {
		if (activity.webView != null) {
			try {
				activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-memory-pressure',{detail:{level:" + level + "}}))", null);
			} catch (Exception ignored) {}
			if (level >= 15) {
				try {
					activity.webView.clearCache(false);
				} catch (Exception ignored) {}
			}
		}
	}
}

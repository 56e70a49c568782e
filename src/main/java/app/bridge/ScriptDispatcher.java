package app.bridge;

import ru.galtazo.app.MainActivity;

/**
 * {@link Runnable} that evaluates JavaScript on the WebView: either a script as given, or an
 * audio-route change event with the given payload as its detail.
 */
public final class ScriptDispatcher implements Runnable {
	// 0 = evaluate the script, anything else = dispatch an audio-route change
	public final int mode;
	public final MainActivity activity;
	public final String script;

	public ScriptDispatcher(MainActivity activity, String script, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.script = script;
	}

	@Override public void run() {
		switch (mode) {
			case 0:
				try {
					// A null webView throws here and the catch swallows it.
					activity.webView.evaluateJavascript(script, null);
				} catch (Exception ignored) {}
				break;
			default:
				if (activity.webView != null) {
					// The payload is spliced in raw, so it must already be a valid JavaScript
					// expression; errors here are not caught.
					activity.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-audio-route-changed',{detail:" + script + "}))", null);
				}
				break;
		}
	}
}

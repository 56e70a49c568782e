package app.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import ru.galtazo.app.MainActivity;

/**
 * Handles the page's answer to a back press: anything but "true" navigates
 * back in the WebView or moves the task to the background.
 */
public final class ActivityValueCallback implements ValueCallback<String> {

    public final MainActivity activity;

    public ActivityValueCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String result) {
        // Without a WebView there is no history to go back in, so the task goes to the background.
        if (activity.webView == null) {
            activity.moveTaskToBack(true);
            return;
        }
        // Only the exact string "true" counts as handled by the page; null or any other value
        // falls back to history or the background.
        if (!"true".equals(result)) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.moveTaskToBack(true);
            }
        }
    }
}

/*
 * Keeps the activity's active and pageReady flags in step with main-frame loads. onPageStarted
 * clears pageReady and sets active for app URLs. onPageCommitVisible sets pageReady and, for app
 * URLs, runs the visible-page task. onPageFinished schedules a 500 ms fallback when commit-visible
 * never fired, then injects an auth check and a visibility event. Main-frame load failures and
 * HTTP errors of 500 or more on app URLs clear active and show an error status. A dead render
 * process leads to view teardown and a single delayed recreate of the activity, and link loads are
 * passed to openExternalUri.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.galtazo.app.MainActivity;

/**
 * WebViewClient of the main WebView: tracks page state, reports load errors
 * and recovers from a crashed render process.
 */
public final class NovoWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public NovoWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // pageReady is set for every URL, but the task runs only for app URLs.
        this.activity.pageReady = true;
        if (url != null && MainActivity.isAppUrl(Uri.parse(url))) {
            this.activity.runOnUiThread(new AudioEventTask(this.activity, 4));
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // active is computed again when the load finishes, so a redirect that ends outside the app
        // clears it.
        this.activity.active = url != null && MainActivity.isAppUrl(Uri.parse(url));

        if (url != null && MainActivity.isAppUrl(Uri.parse(url))) {
            if (!this.activity.pageReady) {
                view.postDelayed(new DispatchRunnable(1, this, view), 500L);
            }
            // Fetches /api/me with cookies and calls NovoNative.onAuthenticated only on an ok
            // response; network errors are swallowed. Both scripts pass a null callback, so their
            // results are discarded.
            view.evaluateJavascript("fetch('/api/me',{credentials:'include'}).then(r=>{if(r.ok)NovoNative.onAuthenticated()}).catch(()=>{})", null);
            view.evaluateJavascript("window.dispatchEvent(new CustomEvent('novo:native-visibility',{detail:{visible:true}}))", null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cleared at each start so that the delayed fallback and the commit-visible handler see
        // the new load.
        this.activity.pageReady = false;
        this.activity.active = url != null && MainActivity.isAppUrl(Uri.parse(url));
        if (this.activity.active) {
            this.activity.updateStatus("Открываем NOVO…", false);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame() && MainActivity.isAppUrl(request.getUrl())) {
            this.activity.active = false;
            this.activity.updateStatus("Не удалось открыть NOVO. Проверьте интернет и повторите.", true);
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only statuses of 500 and above count. A 404, for example, leaves active and the status
        // unchanged.
        if (request != null && request.isForMainFrame() && MainActivity.isAppUrl(request.getUrl())
                && errorResponse != null && errorResponse.getStatusCode() >= 500) {
            this.activity.active = false;
            this.activity.updateStatus("Сервер NOVO временно недоступен. Повторите подключение.", true);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        this.activity.active = false;
        this.activity.pageReady = false;
        this.activity.updateStatus("Восстанавливаем NOVO…", false);
        if (this.activity.rootLayout != null && view != null) {
            try {
                // A failing removeView is ignored so the rest of the teardown still runs.
                this.activity.rootLayout.removeView(view);
            } catch (Exception ignored) {
            }
        }
        // The field is cleared only when it points at the crashed view, so a view that has already
        // replaced it is kept.
        if (this.activity.webView == view) {
            this.activity.webView = null;
        }
        try {
            view.destroy();
        } catch (Exception ignored) {
        }
        // Recreate the activity once, 300 ms after the render process died.
        if (!this.activity.recreateScheduled) {
            this.activity.recreateScheduled = true;
            this.activity.mainHandler.postDelayed(new DeferredTask(0, this), 300L);
        }
        // Returning true tells WebView the crash was handled, so the app process is not killed.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // openExternalUri's result decides whether the load happens: true stops the WebView from
        // loading the URL.
        return this.activity.openExternalUri(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.activity.openExternalUri(Uri.parse(url));
    }
}

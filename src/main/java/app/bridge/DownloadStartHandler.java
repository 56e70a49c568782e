/*
 * Handles WebView download requests: URLs that isAppUrl rejects go to openExternalUri, the rest
 * are queued with DownloadManager under the page's cookies and user agent, and a toast tells
 * whether queuing started or failed.
 */
package app.bridge;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import ru.galtazo.app.MainActivity;

/** Starts a download through {@link DownloadManager}, or opens URLs the app does not handle externally. */
public final class DownloadStartHandler implements DownloadListener {
	public final MainActivity activity;

	public DownloadStartHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		Uri uri = Uri.parse(url);
		// Only URLs accepted by isAppUrl are downloaded; all others are handed out of the app.
		if (!MainActivity.isAppUrl(uri)) {
			activity.openExternalUri(uri);
			return;
		}
		try {
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Copies the WebView cookies for this URL so the download carries the page's session;
			// without cookies the header is left out.
			String cookies = CookieManager.getInstance().getCookie(url);
			if (cookies != null) request.addRequestHeader("Cookie", cookies);
			request.addRequestHeader("User-Agent", userAgent);
			request.setMimeType(mimeType);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// Saved in the app-specific external Downloads folder under a name guessed from the
			// URL, Content-Disposition and MIME type, e.g. attachment; filename=report.pdf gives
			// report.pdf.
			request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
			((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			Toast.makeText(activity, "Загрузка началась. Файл доступен через уведомление Android.", Toast.LENGTH_LONG).show();
		} catch (Exception error) {
			Toast.makeText(activity, "Не удалось начать загрузку", Toast.LENGTH_LONG).show();
		}
	}
}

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

	@Override public void onDownloadStart(String url, String ua, String disposition, String mime, long size) {
		MainActivity a = activity;
		Uri uri = Uri.parse(url);
		// Only URLs accepted by isAppUrl are downloaded; all others are handed out of the app.
		if (!MainActivity.isAppUrl(uri)) {
			a.openExternalUri(uri);
			return;
		}
		// Any failure while building or queuing the request only shows the error toast.
		try {
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Session cookies are forwarded so downloads that need a login succeed; the header is
			// left out when there are none.
			String cookies = CookieManager.getInstance().getCookie(url);
			if (cookies != null) request.addRequestHeader("Cookie", cookies);
			request.addRequestHeader("User-Agent", ua);
			request.setMimeType(mime);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// Saved to the app's own external Downloads directory, named from the URL,
			// Content-Disposition and MIME type.
			request.setDestinationInExternalFilesDir(a, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, disposition, mime));
			((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			Toast.makeText(a, "Загрузка началась. Файл доступен через уведомление Android.", Toast.LENGTH_LONG).show();
		} catch (Exception error) {
			Toast.makeText(a, "Не удалось начать загрузку", Toast.LENGTH_LONG).show();
		}
	}
}

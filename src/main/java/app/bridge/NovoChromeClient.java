/*
 * Chrome client of the main WebView that refuses permission requests from origins that are not app
 * URLs. Geolocation is granted at once when coarse location is already held. Otherwise one prompt
 * callback is kept on the activity while location permissions are requested with code 9044.
 * Resource requests go to the UI thread, where DispatchRunnable kind 2 keeps at most one pending.
 * The file chooser keeps one open callback on the activity.
 */
package app.bridge;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ru.galtazo.app.MainActivity;

/**
 * WebChromeClient of the main WebView: handles geolocation and resource
 * permission requests and the file chooser.
 */
public final class NovoChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public NovoChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Uri originUri = Uri.parse(origin);
        boolean novo = MainActivity.isAppUrl(originUri);
        if (!novo) {
            callback.invoke(origin, false, false);
            return;
        }
        if (k.c_2.a(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The last argument, false, stops WebView from remembering the grant, so each later
            // prompt checks the permission again.
            callback.invoke(origin, true, false);
            return;
        }
        // Only one location prompt can wait for the system dialog. A second prompt is refused
        // rather than overwriting the stored callback.
        if (activity.pendingLocationCallback != null) {
            callback.invoke(origin, false, false);
            return;
        }
        activity.pendingLocationCallback = callback;
        activity.locationOrigin = origin;
        j.a_2.b(activity,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                9044);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request){
        this.activity.runOnUiThread(new DispatchRunnable(2, this, request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Clears the pending request only when the cancelled request is the same one, so a
        // different pending request is kept.
        if (activity.pendingPermissionRequest == request) {
            activity.pendingPermissionRequest = null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier chooser still open is answered with null before it is replaced, so that
        // callback gets an answer.
        if (activity.fileChooserCallback != null) {
            activity.fileChooserCallback.onReceiveValue(null);
        }
        activity.fileChooserCallback = filePathCallback;
        try {
            activity.activityLauncher.start(fileChooserParams.createIntent());
        } catch (Exception e) {
            // If the chooser intent cannot be built or started, the callback is answered with null
            // and cleared. The method still returns true because the callback has been answered.
            activity.fileChooserCallback.onReceiveValue(null);
            activity.fileChooserCallback = null;
        }
        return true;
    }

}

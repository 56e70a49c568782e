/*
 * A Runnable that does one of two unrelated jobs, chosen by mode, with its four Object slots cast
 * to the types that job needs. Mode 0 does blocking network I/O, so it must run off the UI thread.
 * It downloads a caller avatar by file id and, if the data decodes to a bitmap, posts a mode 0
 * TaskRunner to the activity's UI thread to show it. Any other mode cancels one work spec on every
 * scheduler in a list, then passes that same list to the dispatcher to schedule.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import ru.galtazo.app.IncomingCallActivity;
import work.WorkConfiguration;
import workimpl.SchedulerDispatcher;
import workimpl.WorkScheduler;
import workmodel.WorkKey;

public final class ImageLoadTask implements Runnable {
    public final Object firstArg;
    public final Object fourthArg;
    /**
     * Chooses the job in run(). 0 is the avatar download, and every other value is the scheduler
     * job.
     */
    public final int mode;
    public final Object secondArg;
    public final Object thirdArg;

    public ImageLoadTask(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int mode) {
        this.mode = mode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Loads the caller's avatar and shows it instead of the text placeholder.
                String fileId = (String) secondArg;
                ImageView imageView = (ImageView) thirdArg;
                TextView textView = (TextView) fourthArg;
                IncomingCallActivity activity = (IncomingCallActivity) firstArg;
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                try {
                    try {
                        // The file id is URI-encoded so that characters such as / or ? stay inside
                        // the path segment.
                        connection = (HttpURLConnection) new URL("https://app.chat.example/api/files/" + Uri.encode(fileId)).openConnection();
                        connection.setConnectTimeout(3500);
                        connection.setReadTimeout(5000);
                        // The WebView cookie for the app origin is forwarded so the request
                        // carries the same session as the web content. With no cookie, the request
                        // goes without one.
                        String cookie = CookieManager.getInstance().getCookie("https://app.chat.example");
                        if (cookie != null && !cookie.isEmpty()) {
                            connection.setRequestProperty("Cookie", cookie);
                        }
                        connection.setRequestProperty("Accept", "image/*");
                        connection.connect();
                        // Integer division accepts any 2xx code. 200 / 100 and 204 / 100 both give
                        // 2, while 304 / 100 gives 3 and is skipped.
                        if (connection.getResponseCode() / 100 == 2) {
                            inputStream = connection.getInputStream();
                            // decodeStream returns null for data it cannot decode. In that case
                            // nothing is posted and the text placeholder stays visible.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                activity.runOnUiThread(new TaskRunner(imageView, bitmap, textView, 0));
                            }
                        }
                        // Cleanup also runs on the success path. Each branch returns, so control
                        // never falls through into the default case.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                            return;
                        }
                        return;
                    } catch (Exception loadError) {
                        // Exceptions such as timeouts or I/O errors are swallowed after cleanup,
                        // which leaves the placeholder in place.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                            return;
                        }
                        return;
                    }
                } catch (Throwable failure) {
                    // Throwables that are not Exceptions still get the stream closed and the
                    // connection dropped, and are then rethrown.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    throw failure;
                }
            default:
                // This is a raw list. The same list is iterated here and passed to the dispatcher,
                // so it must hold only WorkScheduler instances.
                List schedulers = (List) this.firstArg;
                Iterator<WorkScheduler> it = schedulers.iterator();
                while (it.hasNext()) {
                    // The work spec is cancelled on every scheduler before the dispatcher is
                    // called.
                    it.next().cancelWork(((WorkKey) this.secondArg).workSpecId);
                }
                SchedulerDispatcher.schedule((WorkConfiguration) this.thirdArg, (WorkDatabase) this.fourthArg, schedulers);
                return;
        }
    }
}

package app.bridge;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.impl.WorkDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function0;

import backend.EventBackend;
import backendimpl.DecoratingBackend;
import callbacks.TransactionState;
import futures.CompleterFuture;
import futures.ResultCompleter;
import persistence.EventStore;
import scheduling.EventScheduler;
import scheduling.ScheduledEventTask;
import sqlquery.BoundQuery;
import tasks.NotificationDelegate;
import transport.EventSpec;
import transport.EventSpecResult;
import work.WorkLogger;
import work.WorkRuntimeExtras;
import workimpl.WorkExecutionListener;
import workimpl.WorkManagerContext;
import workimpl.WorkProcessor;
import workimpl.WorkToken;
import workimpl.WorkerRunner;
import workmodel.WorkKey;
import workmodel.WorkSpecQueries;
import workmodel.WorkStarter;
import workutils.ExecutorHolder;
import workutils.WorkCanceller;

/**
 * A single Runnable type that does many unrelated jobs, chosen by mode. The jobs are: showing a
 * downloaded avatar, starting a checked update download, reading a WebView cookie for a waiting
 * thread, settling completers, handling finished or starting background work, cancelling work by
 * unique name, scheduling a transport event, and handling a messaging intent. Three Object slots
 * hold each job's inputs and are cast in run() according to mode. Constructor arguments must
 * therefore match what that mode expects, or run() throws ClassCastException. Only the
 * event-scheduling job reads the extra callback field, which only the four-argument constructor
 * sets.
 */
public final class TaskRunner implements Runnable {
    public final Object firstArg;
    public final int mode;
    public final Object secondArg;
    public final Object thirdArg;
    public TransactionState callback;

    /**
     * Generic constructor. The caller picks the mode and must pass arguments in the slot order
     * run() casts for it; for example, mode 0 takes ImageView, Bitmap, TextView.
     */
    public TaskRunner(Object firstArg, Object secondArg, Object thirdArg, int mode) {
        this.mode = mode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Always mode 4: skip the task if cancelled, otherwise complete with the work's result.
     */
    public TaskRunner(AtomicBoolean cancelled, ResultCompleter completer, Function0 work) {
        this.mode = 4;
        this.firstArg = cancelled;
        this.secondArg = completer;
        this.thirdArg = work;
    }

    /**
     * Sets mode 8. The event result goes into the third slot and the spec into the second, to
     * match the casts in run().
     */
    public TaskRunner(EventScheduler scheduler, EventSpec eventSpec, TransactionState callback, EventSpecResult event) {
        this.mode = 8;
        this.firstArg = scheduler;
        this.secondArg = eventSpec;
        this.thirdArg = event;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Runs on the UI thread. It shows the avatar and removes the text placeholder from
            // layout.
            case 0:
                ((ImageView) this.firstArg).setImageBitmap((Bitmap) this.secondArg);
                ((ImageView) this.firstArg).setVisibility(View.VISIBLE);
                ((TextView) this.thirdArg).setVisibility(View.GONE);
                return;
            case 1:
                // Starts the download of an update APK from the allowed host.
                WebBridge webBridge = (WebBridge) this.firstArg;
                // The bridge's activity is the context for system services, preferences and
                // toasts.
                Context context = webBridge.activity;
                String updateUrl = (String) this.secondArg;
                try {
                    // A null URL becomes an empty Uri with no scheme. It fails the https check
                    // below and is reported like any other bad address.
                    Uri uri = Uri.parse(updateUrl == null ? "" : updateUrl);
                    String host = uri.getHost();
                    // Only https with one of exactly two host names passes, compared ignoring
                    // case. Any other scheme, any other host or a missing host throws, and the
                    // final catch reports it.
                    if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null || (!host.equalsIgnoreCase("messenger.example") && !host.equalsIgnoreCase("www.messenger.example"))) {
                        throw new IllegalArgumentException("Недопустимый адрес обновления");
                    }
                    // From API 26, installing APKs needs a per-app permission. Without it, the
                    // user is sent to this app's settings page and no download starts, so the
                    // button must be pressed again.
                    if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
                        context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())));
                        Toast.makeText(context, "Разрешите NOVO устанавливать обновления и нажмите «Обновить» ещё раз", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String checksumArg = (String) this.thirdArg;
                    // Trimming and lower-casing first means a padded or upper-case checksum still
                    // passes. The result must then be exactly 64 hex digits.
                    String checksum = checksumArg != null ? checksumArg.trim().toLowerCase(Locale.ROOT) : "";
                    if (!checksum.matches("[0-9a-f]{64}")) {
                        throw new IllegalArgumentException("Не получена контрольная сумма APK. Повторите проверку обновлений");
                    }
                    // A stored deadline later than now means an earlier download is still being
                    // checked, so a new one is refused. The default of 0 lets a first run go
                    // ahead.
                    if (context.getSharedPreferences("novo-update", Context.MODE_PRIVATE).getLong("verification_until", 0L) > System.currentTimeMillis()) {
                        Toast.makeText(context, "Проверяем загруженное обновление NOVO", Toast.LENGTH_LONG).show();
                        return;
                    }
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // -1 means no earlier download was recorded.
                    long downloadId = context.getSharedPreferences("novo-update", Context.MODE_PRIVATE).getLong("download_id", -1L);
                    if (downloadId >= 0) {
                        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                    // An earlier download that is still pending, running or paused
                                    // blocks a new one. The cursor is closed before returning.
                                    if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED) {
                                        Toast.makeText(context, "Обновление NOVO уже загружается", Toast.LENGTH_LONG).show();
                                        cursor.close();
                                        return;
                                    }
                                }
                            } catch (Throwable failure) {
                                // A failure while reading the cursor still closes it. Any close
                                // failure is attached as suppressed, and the original is rethrown
                                // to the outer catch.
                                try {
                                    cursor.close();
                                } catch (Throwable closeFailure) {
                                    failure.addSuppressed(closeFailure);
                                }
                                throw failure;
                            }
                            cursor.close();
                        }
                        // An earlier download that is finished, failed or not found is removed
                        // from the download manager before a new one is enqueued.
                        downloadManager.remove(downloadId);
                    }
                    // The file name uses the first 16 hex digits of the checksum, so downloads
                    // with different checksums differ by their first 16 digits.
                    String fileName = "NOVO-update-" + checksum.substring(0, 16) + ".apk";
                    // App-specific external storage needs no storage permission. This call returns
                    // null when that storage is unavailable.
                    File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (externalFilesDir == null) {
                        throw new IllegalStateException("Хранилище недоступно");
                    }
                    File file = new File(externalFilesDir, fileName);
                    // A leftover file with the same name is deleted first. If deletion fails, the
                    // download is abandoned.
                    if (file.exists() && !file.delete()) {
                        throw new IllegalStateException("Не удалось подготовить файл обновления");
                    }
                    // The system notification stays shown during and after the download. Metered
                    // and roaming networks are allowed.
                    DownloadManager.Request request = new DownloadManager.Request(uri)
                            .setTitle("Обновление NOVO")
                            .setDescription("Загружается новая версия")
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setAllowedOverMetered(true)
                            .setAllowedOverRoaming(true)
                            .setDestinationUri(Uri.fromFile(file));
                    long newDownloadId = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                    // The new id, checksum and file name are saved. The id is what the in-progress
                    // check above reads on the next tap.
                    context.getSharedPreferences("novo-update", Context.MODE_PRIVATE).edit().putLong("download_id", newDownloadId)
                            .putString("sha256", checksum)
                            .putString("file_name", fileName)
                            .apply();
                    Toast.makeText(context, "Обновление NOVO загружается", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception error) {
                    // Exceptions from any step above end here, and the user sees their message in
                    // a toast instead of the runnable throwing.
                    Toast.makeText(context, "Не удалось начать обновление: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            case 2:
                // Mode 2 reads the cookie on whichever thread runs it, for another thread that
                // waits on the latch and then reads one of the two references.
                AtomicReference cookieRef = (AtomicReference) this.firstArg;
                AtomicReference errorRef = (AtomicReference) this.secondArg;
                CountDownLatch latch = (CountDownLatch) this.thirdArg;
                try {
                    cookieRef.set(CookieManager.getInstance().getCookie("https://app.chat.example"));
                } catch (Exception cookieError) {
                    errorRef.set(cookieError);
                } finally {
                    // Counting down in finally releases the waiting thread whether the read
                    // succeeded or threw.
                    latch.countDown();
                }
                return;
            case 3:
                // Modes 3 and 4 check the cancel flag first. If it is set, this runnable leaves
                // the completer untouched.
                if (((AtomicBoolean) this.firstArg).get()) {
                    return;
                }
                // Mode 3 completes with null after the action runs. Otherwise it fails the
                // completer with whatever the action threw, including Errors.
                try {
                    ((ExecutorHolder) this.thirdArg).perform();
                    ((ResultCompleter) this.secondArg).complete(null);
                    return;
                } catch (Throwable taskError) {
                    ((ResultCompleter) this.secondArg).fail(taskError);
                    return;
                }
            case 4:
                if (((AtomicBoolean) this.firstArg).get()) {
                    return;
                }
                // The computed value becomes the result. Any Throwable from the computation fails
                // the completer instead of escaping the runnable.
                try {
                    ((ResultCompleter) this.secondArg).complete(((Function0) this.thirdArg).invoke());
                    return;
                } catch (Throwable computeError) {
                    ((ResultCompleter) this.secondArg).fail(computeError);
                    return;
                }
            case 5:
                WorkProcessor processor = (WorkProcessor) this.firstArg;
                CompleterFuture future = (CompleterFuture) this.secondArg;
                WorkerRunner runner = (WorkerRunner) this.thirdArg;
                boolean reschedule = true;
                // Blocks until the worker's future finishes. If waiting is interrupted or the work
                // failed, reschedule keeps its default of true.
                try {
                    reschedule = (Boolean) future.delegate.get();
                } catch (InterruptedException | ExecutionException waitError) {
                }
                // The processor lock serialises worker removal and listener calls with other code
                // that holds that lock.
                synchronized (processor.lock) {
                    WorkKey workKey = NotificationHelper.toWorkKey(runner.workSpec);
                    String workSpecId = workKey.workSpecId;
                    // The entry is removed only if it still maps to this runner, so a newer runner
                    // started for the same id is kept.
                    if (processor.findWorker(workSpecId) == runner) {
                        processor.removeWorker(workSpecId);
                    }
                    WorkLogger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
                    Iterator it = processor.listeners.iterator();
                    // Each listener gets the key and the reschedule decision, in list order, while
                    // the lock is still held.
                    while (it.hasNext()) {
                        ((WorkExecutionListener) it.next()).onExecuted(workKey, reschedule);
                    }
                }
                return;
            case 6:
                // Mode 6 takes the processor from the starter and starts the given token with its
                // runtime extras.
                WorkProcessor starterProcessor = (WorkProcessor) ((WorkStarter) this.firstArg).processor;
                starterProcessor.startWork((WorkToken) this.secondArg, (WorkRuntimeExtras) this.thirdArg);
                return;
            case 7:
                // Cancels all unfinished work with the given unique name.
                WorkSpecQueries specQueries = ((WorkDatabase) this.firstArg).t();
                String workName = (String) this.secondArg;
                // acquire(1, …) reserves one bind slot, which the next line fills with the unique
                // name.
                BoundQuery boundQuery = BoundQuery.acquire(1, "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)");
                boundQuery.bindString(1, workName);
                specQueries.database.b();
                Cursor nameCursor = specQueries.database.m(boundQuery);
                ArrayList workIds;
                try {
                    // All ids are copied out first. The cursor and query are released in finally,
                    // even if reading fails, before any cancelling starts.
                    workIds = new ArrayList(nameCursor.getCount());
                    while (nameCursor.moveToNext()) {
                        workIds.add(nameCursor.getString(0));
                    }
                } finally {
                    nameCursor.close();
                    boundQuery.release();
                }
                Iterator idIterator = workIds.iterator();
                while (idIterator.hasNext()) {
                    // Each matching id is cancelled in turn. A name with no unfinished work
                    // cancels nothing.
                    WorkCanceller.cancel((WorkManagerContext) this.thirdArg, (String) idIterator.next());
                }
                return;
            case 8:
                EventSpec eventSpec = (EventSpec) this.secondArg;
                String backendName = eventSpec.backendName;
                EventSpecResult eventSpecResult = (EventSpecResult) this.thirdArg;
                EventScheduler scheduler = (EventScheduler) this.firstArg;
                Logger logger = EventScheduler.LOGGER;
                try {
                    // The backend is looked up by the name stored in the event spec.
                    EventBackend backend = scheduler.backendRegistry.get(backendName);
                    // An unregistered backend logs a warning and fails the callback; the event is
                    // dropped.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        this.callback.onScheduled(new IllegalArgumentException(message));
                        return;
                    }
                    ((EventStore) scheduler.guard).runGuarded(new ScheduledEventTask(scheduler, eventSpec, ((DecoratingBackend) backend).decorate(eventSpecResult), 0));
                    // Success is reported once the task has been handed to runGuarded with the
                    // decorated event. The callback gets null for success and the exception
                    // otherwise.
                    this.callback.onScheduled(null);
                    return;
                } catch (Exception scheduleError) {
                    // An exception from lookup, decoration or hand-off is logged and passed to the
                    // callback, so the callback learns of failures as well as success.
                    logger.warning("Error scheduling event " + scheduleError.getMessage());
                    this.callback.onScheduled(scheduleError);
                    return;
                }
            default:
                // Every mode not handled above passes the intent to the messaging handler.
                Intent intent = (Intent) this.secondArg;
                NotificationDelegate notificationDelegate = (NotificationDelegate) this.thirdArg;
                com.google.firebase.messaging.g_2 messagingService = (com.google.firebase.messaging.g_2) this.firstArg;
                // The finally completes the delegate with null even when handling throws. The
                // exception still propagates after that.
                try {
                    messagingService.handleIntent(intent);
                    return;
                } finally {
                    notificationDelegate.complete(null);
                }
        }
    }
}

/*
 * Runs one of sixteen bodies chosen by kind, each casting target and argument to the types it
 * needs. Several branches serve the WebView host: running a script only while an app page is
 * active, a fallback that fires a visible-page task once a page has fully loaded, and arbitration
 * of web resource permission requests. The others cover one-time provider delivery, provider
 * collection, event fan-out under a lock, thread setup before a wrapped task, future completion,
 * queueing, snapshot fan-out, job completion and ordered execution. The two-argument constructor
 * maps to kind 15, which falls through to the ordered-executor default.
 */
package app.bridge;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.StrictMode;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import callbacks.SnapshotListener;
import components.ProviderSet;
import components.SingleProvider;
import dispatch.Listener;
import dispatch.ListenerRegistry;
import dispatch.Task;
import events.Event;
import executors.TaskFuture;
import executors.ThreadSettings;
import futures.ResultFuture;
import holders.Holder;
import inject.ValueProvider;
import prefs.Snapshot;
import ru.galtazo.app.MainActivity;
import ru.galtazo.app.UpdateDownloadReceiver;
import scheduling.Dispatcher;
import serial.OrderedExecutor;
import tasks.ResultSource;

/**
 * Runnable that runs one of several bodies, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    /**
     * The second object each branch casts. Its type depends on kind, as target's does.
     */
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Runs the script only while a NOVO page is shown.
                MainActivity self = (MainActivity) target;
                Runnable script = (Runnable) argument;
                // A missing WebView gives a null URL, so the script is skipped. It also needs the
                // activity's active flag and an app URL.
                String currentUrl = self.webView != null ? self.webView.getUrl() : null;
                if (self.active && currentUrl != null && MainActivity.isAppUrl(Uri.parse(currentUrl))) {
                    script.run();
                }
            }
            break;
            case 1: {
                // Delayed check after onPageFinished: if the page is fully loaded
                // but was never reported visible, run the visible-page task.
                NovoWebViewClient client = (NovoWebViewClient) target;
                WebView view = (WebView) argument;
                // Skips the task if the view has since been replaced. pageReady already being true
                // means the visible page was reported, so the task is not run a second time.
                if (view != client.activity.webView) return;
                if (client.activity.pageReady) return;
                // WebView progress runs from 0 to 100. A page still loading after the delay gets
                // no task from this check.
                if (view.getProgress() >= 100) {
                    client.activity.runOnUiThread(new AudioEventTask(client.activity, 4));
                }
            }
            break;
            case 2: {
                NovoChromeClient chrome = (NovoChromeClient) target;
                PermissionRequest request = (PermissionRequest) argument;
                Uri origin = request.getOrigin();
                MainActivity host = chrome.activity;
                // Requests from origins that are not app URLs are denied. While one request is
                // pending, any new one is also denied, so at most one is stored.
                if (!MainActivity.isAppUrl(origin)) {
                    request.deny();
                } else if (host.pendingPermissionRequest != null) {
                    request.deny();
                } else {
                    host.pendingPermissionRequest = request;
                    if (!host.permissionFlowActive) {
                        // The permission flow is started only when none is already running.
                        host.requestResourcePermissions();
                    }
                }
            }
            break;
            case 3: {
                Context context = (Context) target;
                Exception error = (Exception) argument;
                UpdateDownloadReceiver.showInstallError(context, error);
            }
            break;
            case 4: {
                SingleProvider self = (SingleProvider) target;
                ValueProvider value = (ValueProvider) argument;
                // Any delegate other than the EMPTY marker means a value was already provided, so
                // a second call throws.
                if (self.delegate != SingleProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                // handler and delegate change under the provider's monitor, so code locking the
                // same object sees both updates together. The handler waiting until now is then
                // handed the value.
                SingleProvider.Handler waiting;
                synchronized (self) {
                    waiting = self.handler;
                    self.handler = null;
                    self.delegate = value;
                }
                // The waiting handler is called after the monitor is released.
                waiting.handle(value);
            }
            break;
            case 5: {
                ProviderSet self = (ProviderSet) target;
                ValueProvider provider = (ValueProvider) argument;
                synchronized (self) {
                    // Until values exists, providers are queued in pending. After that, each
                    // provider's get() runs at once under the monitor and its result is stored.
                    if (self.values == null) {
                        self.pending.add(provider);
                    } else {
                        self.values.add(provider.get());
                    }
                }
            }
            break;
            case 6: {
                ListenerRegistry self = (ListenerRegistry) target;
                Event event = (Event) argument;
                // Every listener is called under the registry lock with false as the second
                // argument.
                synchronized (self.lock) {
                    Iterator<Listener> it = ((ArrayList<Listener>) self.listeners).iterator();
                    while (it.hasNext()) {
                        Listener listener = it.next();
                        listener.onEvent(event, false);
                    }
                }
            }
            break;
            case 7: {
                // Applies the thread settings before running the wrapped task.
                ThreadSettings self = (ThreadSettings) target;
                // The priority and thread policy apply to the thread running this task. The policy
                // is set only when one is configured.
                Process.setThreadPriority(self.priority);
                StrictMode.ThreadPolicy policy = self.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                ((Runnable) argument).run();
            }
            break;
            case 8: {
                Callable<?> callable = (Callable<?>) target;
                // The holder must contain a TaskFuture. A returned value completes it, and any
                // Exception from call() fails it.
                ResultFuture future = (TaskFuture) ((Holder) argument).value;
                try {
                    future.complete(callable.call());
                } catch (Exception ex) {
                    future.fail(ex);
                }
            }
            break;
            case 9: {
                Dispatcher self = (Dispatcher) target;
                Task task = (Task) argument;
                self.queue.enqueue(task, 3);
            }
            break;
            case 10: {
                List<SnapshotListener> listeners = (List<SnapshotListener>) target;
                Snapshot snapshot = (Snapshot) argument;
                // Each listener receives the snapshot's value in list order.
                for (SnapshotListener listener : listeners) {
                    listener.onSnapshot(snapshot.value);
                }
            }
            break;
            case 11: {
                JobInfoSchedulerService self = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) argument;
                // Passing false reports the job as done without asking the scheduler to reschedule
                // it.
                self.jobFinished(params, false);
            }
            break;
            case 12: {
                androidx.activity.y_2 dispatcher = (androidx.activity.y_2) argument;
                androidx.activity.n_2 self = (androidx.activity.n_2) target;
                androidx.activity.g_2 observer = new androidx.activity.g_2(dispatcher, self);
                self.a_3.a(observer);
            }
            break;
            case 13: {
                com.google.firebase.messaging.j_2 self = (com.google.firebase.messaging.j_2) target;
                Intent intent = (Intent) argument;
                self.a(intent);
            }
            break;
            case 14: {
                com.google.firebase.messaging.n_2 future = (com.google.firebase.messaging.n_2) target;
                ResultSource source = (ResultSource) argument;
                try {
                    // The value from the future is set on the source. If producing it throws, the
                    // source's task is failed instead.
                    source.setResult(future.a());
                } catch (Exception ex) {
                    source.task.fail(ex);
                }
            }
            break;
            default: {
                // Runs the command, then lets the executor continue with the next one.
                Runnable command  = (Runnable) argument;
                OrderedExecutor self = (OrderedExecutor) target;
                try {
                    command.run();
                } finally {
                    self.scheduleNext();
                }
            }
            break;
        }
    }

    /**
     * Swaps the argument order: the executor becomes the target and the command the argument,
     * under kind 15.
     */
    public DispatchRunnable(Runnable command, OrderedExecutor self) {
        this(15, self, command);
    }

}

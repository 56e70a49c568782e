/*
 * Another kind-switched Runnable: the constructor stores a kind and a target, and run() casts the
 * target for the chosen branch. Kind 0 recreates the activity after the WebView render process
 * dies, and NovoWebViewClient posts it 300 ms after the crash. The other branches resume a
 * continuation, submit a sync task through the event DAO, run a one-shot command and clear it,
 * write a string queue to shared preferences, and log an intent that ran too long before
 * completing it. Kinds 0 to 5 have their own branches, and any other kind runs the default.
 */
package app.bridge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Iterator;

import components.ComponentTask;
import continuations.Resumable;
import data.EventDao;
import prefs.PreferenceQueue;
import sync.SyncController;

/**
 * Runnable that runs one of several bodies, selected by {@code kind}.
 */
public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Recreates the activity after the WebView render process died.
                NovoWebViewClient client = (NovoWebViewClient) target;
                // The delayed post can arrive after the activity has started finishing or been
                // destroyed. In that case nothing is recreated.
                if (!client.activity.isFinishing() && !client.activity.isDestroyed()) {
                    client.activity.recreate();
                }
            }
            break;
            case 1: {
                Resumable self = (Resumable) target;
                // A null continuation is skipped, and any other one is resumed with a null value.
                if (self != null) {
                    self.resume(null);
                }
            }
            break;
            case 2: {
                SyncController self = (SyncController) target;
                EventDao eventDao = (EventDao) self.dao;
                // Wraps the controller in a kind 6 ComponentTask and hands it to the DAO to run.
                ComponentTask task = new ComponentTask(6, self);
                eventDao.submit(task);
            }
            break;
            case 3: {
                androidx.activity.j_2 self = (androidx.activity.j_2) target;
                Runnable command = self.c;
                if (command != null) {
                    // The field is cleared only after the command returns, so the command runs at
                    // most once per stored value.
                    command.run();
                    self.c = null;
                }
            }
            break;
            case 4: {
                // Any element fails the cast, so a non-empty list throws.
                Iterator it = ((androidx.fragment.app.k_2) target).f.iterator();
                if (it.hasNext()) {
                    it.next().getClass();
                    throw new ClassCastException();
                }
            }
            break;
            case 5: {
                {
                    PreferenceQueue self = (PreferenceQueue) target;
                    ArrayDeque<String> deque = (ArrayDeque<String>) self.items;
                    String key = (String) self.key;
                    String separator = (String) self.separator;
                    SharedPreferences prefs = (SharedPreferences) self.preferences;
                    // Locking the deque keeps it from changing while it is joined. Each item is
                    // followed by the separator, so items "a" and "b" with ";" are stored as
                    // "a;b;". commit() writes synchronously on this thread.
                    synchronized (deque) {
                        StringBuilder payload = new StringBuilder();
                        for (String item : deque) {
                            payload.append(item).append(separator);
                        }
                        prefs.edit()
                                .putString(key, payload.toString())
                                .commit();
                    }
                }
            }
            break;
            default: {
                com.google.firebase.messaging.E_2 self = (com.google.firebase.messaging.E_2) target;
                Intent intent = self.a;
                // Logs the intent's action, then completes the pending work with a null result.
                Log.w("FirebaseMessaging", "Service took too long to process intent: "
                        + intent.getAction()
                        + " finishing.");
                self.b.c(null);
            }
            break;
        }
    }
}

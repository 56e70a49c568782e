package D;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the library's work manager: an in-process runner. It keeps one work per unique
 * name, runs the worker off the main thread with its input, and on a retry result runs it again
 * after the backoff with the attempt count raised.
 */
public class t_2 {
    private static t_2 instance;
    public final Context context;
    public final HashMap<String, C.z_2> works = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "work-runner");
        thread.setDaemon(true);
        return thread;
    });

    private t_2(Context context) {
        this.context = context;
    }

    public static synchronized t_2 q(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new t_2(app);
        }
        return instance;
    }

    /** Policy 1 replaces the unfinished work of that name, 2 keeps it. */
    public void a(String name, int policy, C.z_2 request) {
        synchronized (works) {
            C.z_2 current = works.get(name);
            if (current != null) {
                if (policy == 2) {
                    return;
                }
                current.future.cancel(false);
            }
            works.put(name, request);
            schedule(name, request, 0, 0L);
        }
    }

    private void schedule(String name, C.z_2 request, int attempt, long delay) {
        request.future = executor.schedule(() -> run(name, request, attempt), delay, TimeUnit.MILLISECONDS);
    }

    private void run(String name, C.z_2 request, int attempt) {
        L.o spec = request.a;
        C.v_2 result = null;
        try {
            Worker worker = (Worker) Class.forName(spec.c).getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters((C.j_2) spec.e, attempt));
            result = worker.c();
        } catch (Exception e) {
            Log.e("WorkManager", "Work " + name + " failed", e);
        }
        synchronized (works) {
            if (works.get(name) != request) {
                return;
            }
            if (result instanceof C.t_2) {
                long backoff = spec.l == 1 ? spec.m * (attempt + 1) : spec.m << Math.min(attempt, 20);
                schedule(name, request, attempt + 1, Math.min(backoff, 18000000L));
            } else {
                works.remove(name);
            }
        }
    }
}

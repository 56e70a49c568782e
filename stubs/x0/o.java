package x0;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services task: c() runs a success listener on its executor once the task
 * has a result. Tasks here do not fail, so b() keeps no failure listener.
 */
public class o extends h_2 {
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;

    public synchronized void set(Object value) {
        result = value;
        complete = true;
        for (Runnable listener : listeners) {
            listener.run();
        }
        listeners.clear();
    }

    public synchronized void c(Executor executor, e_2 listener) {
        Runnable call = () -> executor.execute(() -> listener.f(result));
        if (complete) {
            call.run();
        } else {
            listeners.add(call);
        }
    }

    public void b(Executor executor, d listener) {
    }
}

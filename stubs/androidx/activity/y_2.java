package androidx.activity;

import app.bridge.ListenerHolder;

import java.util.ArrayList;

/** Stand-in for the library's back dispatcher: the newest registered handler takes the press. */
public class y_2 {
    public final ArrayList<ListenerHolder> handlers = new ArrayList<>();

    public void a(n_2 owner, ListenerHolder handler) {
        handlers.add(handler);
    }

    /** Passes a back press to the newest handler; false when there is none. */
    public boolean a() {
        if (handlers.isEmpty()) {
            return false;
        }
        handlers.get(handlers.size() - 1).handleOnBackPressed();
        return true;
    }
}

package app.bridge;

import java.util.concurrent.CopyOnWriteArrayList;

import ru.galtazo.app.MainActivity;
import runtime.StateCallback;

/**
 * Holds listeners and the host it is bound to; hostKind tells which host type is stored: 0 for
 * MainActivity, 1 for k_2.
 */
public final class ListenerHolder {

    public final boolean mainThread;
    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed without
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList listeners;
    public StateCallback changeCallback;
    public int hostKind;
    public Object host;

    /**
     * Construct a holder bound to MainActivity (kind=0).
     */
    public ListenerHolder(MainActivity activity) {
        // The MainActivity-bound holder uses mainThread true; the k_2-bound one uses false.
        this(true);
        this.hostKind = 0;
        this.host = activity;
    }

    /**
     * Construct a holder bound to k_2 (kind=1).
     */
    public ListenerHolder(androidx.fragment.app.k_2 host) {
        this(false);
        this.hostKind = 1;
        this.host = host;
    }

    public ListenerHolder(boolean mainThread) {
        this.mainThread = mainThread;
    
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * The back-press handler. For MainActivity the page is asked first: a cancelable
     * novo:native-back event that the page may prevent; ActivityValueCallback acts on the answer.
     */
    public void handleOnBackPressed() {
        if (hostKind != 0) {
            return;
        }
        MainActivity activity = (MainActivity) host;
        ActivityValueCallback callback = new ActivityValueCallback(activity);
        if (activity.webView == null || !activity.active) {
            callback.onReceiveValue(null);
            return;
        }
        activity.webView.evaluateJavascript("!window.dispatchEvent(new CustomEvent('novo:native-back',{cancelable:true}))", callback);
    }
}

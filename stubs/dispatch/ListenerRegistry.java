package dispatch;

import java.util.ArrayList;

/** Plain stand-in for a library's a listener registry, reached only by a library branch of DispatchRunnable. */
public class ListenerRegistry {
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
}

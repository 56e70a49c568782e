package androidx.lifecycle;

import java.util.ArrayList;

/** Stand-in for the library's lifecycle registry: c is the state the activity's callbacks set. */
public class l_2 {
    public Lifecycle.State c = Lifecycle.State.INITIALIZED;
    public final ArrayList b = new ArrayList();

    public void a(Object observer) {
        b.add(observer);
    }
}

package androidx.fragment.app;

import java.util.ArrayList;

/** Plain stand-in for a library's a fragment host, reached only by a library branch of ListenerHolder, BackgroundTask and DeferredTask. */
public class k_2 {
    public final ArrayList f = new ArrayList();

    public void j() {
    }
}

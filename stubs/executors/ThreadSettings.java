package executors;

import android.os.StrictMode;

/** Plain stand-in for a library's thread settings, reached only by a library branch of DispatchRunnable. */
public class ThreadSettings {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}

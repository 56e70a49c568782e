package serial;

/** Plain stand-in for a library's a serial executor, reached only by a library branch of DispatchRunnable. */
public class OrderedExecutor {
    public void scheduleNext() {
    }
}

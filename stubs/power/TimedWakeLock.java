package power;

/** Plain stand-in for a library's a timed wake lock, reached only by a library branch of BackgroundTask. */
public class TimedWakeLock {
    public final Object lock = new Object();
    public Object tag;
    public int count;

    public boolean isHeld() {
        return false;
    }

    public void clearHolders() {
    }

    public void release() {
    }
}

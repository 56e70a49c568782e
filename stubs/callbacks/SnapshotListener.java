package callbacks;

/** Plain stand-in for a library's a snapshot listener, reached only by a library branch of DispatchRunnable. */
public interface SnapshotListener {
    void onSnapshot(Object value);
}

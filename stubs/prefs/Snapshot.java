package prefs;

/** Plain stand-in for a library's a snapshot, reached only by a library branch of DispatchRunnable. */
public class Snapshot {
    public Object value;
}

package tasks;

/** Plain stand-in for a library's a listener entry, reached only by a library branch of BackgroundTask. */
public class ListenerEntry {
    public final Object lock = new Object();
    public Object listener;
}

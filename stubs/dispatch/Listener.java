package dispatch;

/** Plain stand-in for a library's an event listener, reached only by a library branch of DispatchRunnable. */
public interface Listener {
    void onEvent(events.Event event, boolean initial);
}

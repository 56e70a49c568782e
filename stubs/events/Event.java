package events;

/** Plain stand-in for a library's an event, reached only by a library branch of DispatchRunnable. */
public class Event {
}

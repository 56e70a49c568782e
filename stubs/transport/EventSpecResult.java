package transport;

/** Plain stand-in for a library's an event, reached only by a library branch of TaskRunner. */
public class EventSpecResult {
}

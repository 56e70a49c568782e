package transport;

/** Plain stand-in for a library's an event's transport, reached only by a library branch of TaskRunner. */
public class EventSpec {
    public String backendName;
}

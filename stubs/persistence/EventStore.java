package persistence;

/** Plain stand-in for a library's an event store, reached only by a library branch of TaskRunner. */
public class EventStore {
    public void runGuarded(Object task) {
    }
}

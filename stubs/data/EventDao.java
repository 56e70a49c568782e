package data;

/** Plain stand-in for a library's an event store, reached only by a library branch of DeferredTask. */
public class EventDao {
    public void submit(components.ComponentTask task) {
    }
}

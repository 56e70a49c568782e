package backendimpl;

/** Plain stand-in for a library's a decorating transport backend, reached only by a library branch of TaskRunner. */
public class DecoratingBackend implements backend.EventBackend {
    public Object decorate(transport.EventSpecResult event) {
        return event;
    }
}

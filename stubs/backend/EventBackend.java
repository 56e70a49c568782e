package backend;

/** Plain stand-in for a library's a transport backend, reached only by a library branch of TaskRunner. */
public interface EventBackend {
}

package runtime;

/** Plain stand-in for a library's a state callback, reached only by a library branch of ListenerHolder. */
public interface StateCallback {
}

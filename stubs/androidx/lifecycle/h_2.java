package androidx.lifecycle;

/** Stand-in for the library's lifecycle states, in order. */
public enum h_2 {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}

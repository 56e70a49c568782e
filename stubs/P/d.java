package P;

/** Plain stand-in for a library's an event priority, reached only by a library branch of TaskAdapter. */
public enum d {
    DEFAULT
}

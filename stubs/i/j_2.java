package i;

/** Plain stand-in for a library's a future resolver, reached only by a library branch of TaskAdapter. */
public interface j_2 {
    Object e(i_2 completer);
}

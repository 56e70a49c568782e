package a0;

/** Plain stand-in for a library's a critical section, reached only by a library branch of TaskAdapter. */
public interface b_2 {
    Object c();
}

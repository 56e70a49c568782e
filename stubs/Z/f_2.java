package Z;

/** Plain stand-in for a library's an event store function, reached only by a library branch of TaskAdapter. */
public interface f_2 {
    Object d(Object value);
}

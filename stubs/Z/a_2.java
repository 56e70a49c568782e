package Z;

/** Plain stand-in for a library's an event store config, reached only by a library branch of TaskAdapter. */
public class a_2 {
    public int b;
}

package S;

/** Plain stand-in for a library's an event, reached only by a library branch of TaskAdapter. */
public class i_2 {
    public h_2 c() {
        return null;
    }
}

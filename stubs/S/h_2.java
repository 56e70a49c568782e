package S;

/** Plain stand-in for a library's an event builder, reached only by a library branch of TaskAdapter. */
public class h_2 {
    public void a(String name, String value) {
    }

    public i_2 b() {
        return null;
    }
}

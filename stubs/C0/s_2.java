package C0;

/** Plain stand-in for a library's a library version component, reached only by a library branch of TaskAdapter. */
public class s_2 {
    public int b;
}

package C0;

/** Plain stand-in for a library's a component, reached only by a library branch of TaskAdapter. */
public class c_2 {
    public f_2 f;
}

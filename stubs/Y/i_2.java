package Y;

/** Plain stand-in for a library's an event uploader, reached only by a library branch of TaskAdapter. */
public class i_2 {
    public Object c;
    public Object i;
}

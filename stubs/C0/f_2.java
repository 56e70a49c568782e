package C0;

/** Plain stand-in for a library's a component factory, reached only by a library branch of TaskAdapter. */
public interface f_2 {
    Object g(L.i_2 container);
}

package L;

/** Plain stand-in for a library component container (TaskAdapter's library branch). */
public interface i_2 {
    Object a(Class type);
}

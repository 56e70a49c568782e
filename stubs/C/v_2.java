package C;

/** Stand-in for the library's worker result. */
public abstract class v_2 {
}

package C;

/** Stand-in for the library's worker result "retry": the work runs again after its backoff. */
public class t_2 extends v_2 {
}

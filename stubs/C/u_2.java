package C;

/** Stand-in for the library's worker result "success": the work ends. */
public class u_2 extends v_2 {
}

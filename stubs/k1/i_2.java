package k1;

/** Plain stand-in for a library's a lambda, reached only by a library branch of TaskAdapter. */
public class i_2 {
}

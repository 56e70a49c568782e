package M;

/** Plain stand-in for a library's a foreground updater, reached only by a library branch of TaskAdapter. */
public class p_2 {
}

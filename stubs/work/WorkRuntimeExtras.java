package work;

/** Plain stand-in for a library's runtime extras, reached only by a library branch of TaskRunner. */
public class WorkRuntimeExtras {
}

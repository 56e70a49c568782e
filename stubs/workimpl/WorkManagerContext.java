package workimpl;

/** Plain stand-in for a library's a work manager, reached only by a library branch of TaskRunner. */
public class WorkManagerContext {
}

package workimpl;

/** Plain stand-in for a library's a start token, reached only by a library branch of TaskRunner. */
public class WorkToken {
}

package workmodel;

/** Plain stand-in for a library's a work starter, reached only by a library branch of TaskRunner. */
public class WorkStarter {
    public Object processor;
}

package executors;

/** Plain stand-in for a library's a task future, reached only by a library branch of DispatchRunnable. */
public class TaskFuture implements futures.ResultFuture {
    public void complete(Object result) {
    }

    public void fail(Exception error) {
    }
}

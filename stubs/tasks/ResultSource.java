package tasks;

/** Plain stand-in for a library's a task source, reached only by a library branch of BackgroundTask. */
public class ResultSource {
    public futures.ResultFuture task;

    public boolean trySetError(Exception error) {
        return false;
    }

    public void setResult(Object result) {
    }
}

package tasks;

/** Plain stand-in for a library's a completion source, reached only by a library branch of TaskRunner. */
public class NotificationDelegate {
    public void complete(Object result) {
    }
}

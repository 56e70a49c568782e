package dispatch;

/** Plain stand-in for a library's a dispatched task, reached only by a library branch of DispatchRunnable. */
public class Task {
}

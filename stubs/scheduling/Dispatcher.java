package scheduling;

/** Plain stand-in for a library's a task dispatcher, reached only by a library branch of DispatchRunnable. */
public class Dispatcher {
    public final Queue queue = new Queue();

    public static class Queue {
        public void enqueue(dispatch.Task task, int priority) {
        }
    }
}

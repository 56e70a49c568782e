package arch;

/** Plain stand-in for a library's an architecture task executor, reached only by a library branch of BackgroundTask. */
public class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();
    public final Object delegate = new Object();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }
}

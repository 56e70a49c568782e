package work;

/** Plain stand-in for a library's a work logger, reached only by a library branch of TaskRunner. */
public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
    }
}

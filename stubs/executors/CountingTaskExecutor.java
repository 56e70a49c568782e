package executors;

/** Plain stand-in for a library's a task body, reached only by a library branch of TaskRunner. */
public interface CountingTaskExecutor {
    Object compute();
}

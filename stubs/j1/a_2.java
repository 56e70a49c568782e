package j1;

/** Plain stand-in for a library's a function, reached only by a library branch of TaskAdapter. */
public interface a_2 extends executors.CountingTaskExecutor {
}

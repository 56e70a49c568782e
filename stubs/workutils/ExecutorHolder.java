package workutils;

/** Plain stand-in for a library's a foreground updater task, reached only by a library branch of TaskRunner. */
public interface ExecutorHolder {
    void perform();
}

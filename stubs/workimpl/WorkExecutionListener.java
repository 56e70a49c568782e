package workimpl;

/** Plain stand-in for a library's an execution listener, reached only by a library branch of TaskRunner. */
public interface WorkExecutionListener {
    void onExecuted(workmodel.WorkKey key, boolean reschedule);
}

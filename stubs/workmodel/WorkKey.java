package workmodel;

/** Plain stand-in for a library's a work id, reached only by a library branch of TaskRunner. */
public class WorkKey {
    public final String workSpecId;

    public WorkKey(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}

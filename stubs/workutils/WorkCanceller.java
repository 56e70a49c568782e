package workutils;

/** Plain stand-in for a library's a work canceller, reached only by a library branch of TaskRunner. */
public class WorkCanceller {
    public static void cancel(workimpl.WorkManagerContext context, String id) {
    }
}

package workimpl;

/** Plain stand-in for a library's a worker wrapper, reached only by a library branch of TaskRunner. */
public class WorkerRunner {
    public L.o workSpec;
}

package workimpl;

/** Plain stand-in for a library's a scheduler, reached only by a library branch of ImageLoadTask. */
public interface WorkScheduler {
    void cancelWork(String id);
}

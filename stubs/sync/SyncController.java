package sync;

/** Plain stand-in for a library's a sync controller, reached only by a library branch of DeferredTask. */
public class SyncController {
    public Object dao;
}

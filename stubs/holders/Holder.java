package holders;

/** Plain stand-in for a library's a value holder, reached only by a library branch of BackgroundTask and DispatchRunnable. */
public class Holder {
    public Object value;
}

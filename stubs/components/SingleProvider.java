package components;

/** Plain stand-in for a library's a provider set once, reached only by a library branch of DispatchRunnable. */
public class SingleProvider {
    public static final Object EMPTY = new Object();
    public Object delegate = EMPTY;
    public Object handler;
}

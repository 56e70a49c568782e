package androidx.activity;

/** Plain stand-in for a library's a one-shot command holder, reached only by a library branch of DeferredTask. */
public class j_2 {
    public Runnable c;
}

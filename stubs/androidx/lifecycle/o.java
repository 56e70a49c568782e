package androidx.lifecycle;

/** Plain stand-in for a library's a live data observer, reached only by a library branch of BackgroundTask. */
public class o {
}

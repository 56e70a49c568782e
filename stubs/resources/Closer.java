package resources;

import java.io.Closeable;

/** Plain stand-in for a library's a close helper, reached only by a library branch of BackgroundTask. */
public class Closer {
    public static void closeFinally(Closeable closeable, Throwable cause) {
    }
}

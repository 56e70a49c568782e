package client;

/** Plain stand-in for a library's a connection host, reached only by a library branch of BackgroundTask. */
public class ConnectionHost {
}

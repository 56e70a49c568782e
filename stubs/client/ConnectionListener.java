package client;

/** Plain stand-in for a library's a connection listener, reached only by a library branch of BackgroundTask. */
public class ConnectionListener {
}

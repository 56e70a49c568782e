package client;

/** Plain stand-in for a library's a client connection, reached only by a library branch of BackgroundTask. */
public class ClientConnection {
    public api.ApiClient apiClient;

    public void refresh() {
    }
}

package api;

/** Plain stand-in for a library's an API client, reached only by a library branch of BackgroundTask. */
public class ApiClient {
    public void disconnect(String reason) {
    }
}

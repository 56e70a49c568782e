package persistence;

import java.util.Set;

/** Plain stand-in for a library's an invalidation observer, reached only by a library branch of BackgroundTask. */
public class ObserverEntry {
    public void notifyTables(Set tables) {
    }
}

package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/** Plain stand-in for a library's an observer map, reached only by a library branch of BackgroundTask. */
public class ObserverMap {
    public final Map iterators = new WeakHashMap();

    public Iterator iterator() {
        return new EntryIterator();
    }
}

package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Plain stand-in for a library's an observer map iterator, reached only by a library branch of BackgroundTask. */
public class TrackedIterator implements Iterator {
    public TrackedIterator(ObserverMap map) {
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException();
    }
}

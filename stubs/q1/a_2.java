package q1;

import java.util.Iterator;

/** Stand-in for the library's sequence that can be iterated once. */
public class a_2 implements Iterable {
    private Iterable source;

    public a_2(Iterable source) {
        this.source = source;
    }

    @Override
    public synchronized Iterator iterator() {
        if (source == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        Iterator iterator = source.iterator();
        source = null;
        return iterator;
    }
}

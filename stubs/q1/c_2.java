package q1;

import java.util.Iterator;

/** Stand-in for the library's endless sequence of the generator's values. */
public class c_2 implements Iterable {
    public final g_2 generator;

    public c_2(int start, g_2 generator) {
        this.generator = generator;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            public boolean hasNext() {
                return true;
            }

            public Object next() {
                return generator.a();
            }
        };
    }
}

package c;

import java.util.ArrayList;

/** Stand-in for the library's container of one key's result observers and their lifecycle. */
public class d {
    public final androidx.lifecycle.l_2 a;
    public final ArrayList b = new ArrayList();

    public d(androidx.lifecycle.l_2 a) {
        this.a = a;
    }
}

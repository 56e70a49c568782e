package C;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the library's work data: a_3 maps keys to values. */
public class j_2 {
    public final Map a_3;

    public j_2(Map values) {
        this.a_3 = new HashMap(values);
    }
}

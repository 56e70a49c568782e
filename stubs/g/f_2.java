package g;

import java.util.HashMap;

/** Plain stand-in for a library's a map, reached only by a library branch of CallDataHelper and TaskAdapter. */
public class f_2 extends HashMap {
}

package util;

import java.util.Set;

/** Plain stand-in for a library's a set helper, reached only by a library branch of BackgroundTask. */
public class SetUtils {
    public static void seal(Set set) {
    }
}

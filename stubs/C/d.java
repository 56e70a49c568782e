package C;

import java.util.Set;

/** Plain stand-in for the library's work constraints. */
public class d {
    public d(M.f_2 network, int networkType, boolean charging, boolean idle, boolean batteryNotLow,
            boolean storageNotLow, long contentDelay, long contentMaxDelay, Set contentTriggers) {
    }
}

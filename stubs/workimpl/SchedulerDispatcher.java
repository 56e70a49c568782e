package workimpl;

import androidx.work.impl.WorkDatabase;
import java.util.List;

/** Plain stand-in for a library's the schedulers' dispatcher, reached only by a library branch of ImageLoadTask. */
public class SchedulerDispatcher {
    public static void schedule(work.WorkConfiguration configuration, WorkDatabase database, List schedulers) {
    }
}

package workimpl;

import java.util.ArrayList;

/** Plain stand-in for a library's a work processor, reached only by a library branch of TaskRunner. */
public class WorkProcessor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();

    public Object findWorker(String id) {
        return null;
    }

    public void removeWorker(String id) {
    }

    public void startWork(WorkToken token, work.WorkRuntimeExtras extras) {
    }
}

/*
 * Returns a view of the scheduler limited to the fixed work-manager job namespace.
 */
package app.bridge;

import android.app.job.JobScheduler;

public abstract class JobSchedulerHelper {
    public static JobScheduler forNamespace(JobScheduler scheduler) {
        return scheduler.forNamespace("androidx.work.systemjobscheduler");
    }
}

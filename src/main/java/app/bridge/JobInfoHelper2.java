package app.bridge;

import android.app.job.JobInfo;

// JobInfo JobScheduler: apply expedited flag.
public abstract class JobInfoHelper2 {
    /**
     * Expedited jobs need API 31 and run ahead of regular jobs.
     */
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}

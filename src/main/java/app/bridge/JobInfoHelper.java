/*
 * Thin static setters on a JobInfo.Builder that change the builder they are given and return
 * nothing.
 */
package app.bridge;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public abstract class JobInfoHelper {
  public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
    // The job waits until a network matching this request is available.
    builder.setRequiredNetwork(request);
  }

  public static void setImportantWhileForeground(JobInfo.Builder builder) {
    builder.setImportantWhileForeground(true);
  }

  /**
   * Expedited jobs need API 31 and run ahead of regular jobs.
   */
  public static void setExpedited(JobInfo.Builder builder) {
    builder.setExpedited(true);
  }
}

// Stand-in of datatransport's upload job (Google's event transport): a job the uploader finishes.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
  @Override
  public boolean onStartJob(JobParameters params) {
    // This stub uploads nothing and never calls jobFinished, unlike datatransport, which uploads
    // and then finishes the job.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return true;
  }
}

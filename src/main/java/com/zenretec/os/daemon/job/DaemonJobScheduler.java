/*
 * Registers a periodic job with JobScheduler whose only work is to start CoreService. schedule
 * uses the context from AppActivityTracker; after that the system calls onStartJob each period,
 * which starts the service quietly and reports the run as finished right away.
 */
package com.zenretec.os.daemon.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenretec.os.AppActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;

/**
 * Keep-alive job: every 15 minutes the system runs this job, which starts CoreService again if it
 * is not running.
 */
public class DaemonJobScheduler extends JobService {

    /**
     * Fixed id: scheduling again with the same id replaces the earlier job instead of adding a
     * second one.
     */
    private static final int JOB_ID = 1001;
    /**
     * 15 minutes, which is also the shortest period JobScheduler allows for periodic jobs.
     */
    private static final long PERIOD_MILLIS = 15 * 60 * 1000L;

    public static void schedule() {
        Context context = AppActivityTracker.getContext();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        // setPersisted(false) means the job does not survive a reboot, so schedule has to run
        // again after boot.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, DaemonJobScheduler.class))
                .setPeriodic(PERIOD_MILLIS)
                .setPersisted(false)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ServiceStarter.startServiceQuietly(this, new Intent(this, CoreService.class));
        // false: the work is done synchronously, so no jobFinished call follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped run is not retried, while the periodic schedule goes on.
        return false;
    }
}

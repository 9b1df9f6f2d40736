package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.service.AbstractService;

import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A service that runs a job at a fixed interval, starting at the next midnight.
 *
 */
public class DailyJobService extends AbstractService<JobResult> {

  private final JobSource job;
  private final Time interval;

  private ScheduledExecutorService executor;

  public DailyJobService(JobSource job, Time interval) {
    Parameters.assertNotNull(job);
    this.job = job;
    Parameters.assertNotNull(interval);
    this.interval = interval;
  }

  @Override
  protected void actualStart() throws Exception {
    executor = Executors.newSingleThreadScheduledExecutor();
    long delay = computeInitialDelay();
    executor.scheduleAtFixedRate(this::runDailyJob, delay, interval.toMillis(), TimeUnit.MILLISECONDS);
  }

  @Override
  protected void actualStop() {
    executor.shutdownNow();
    executor = null;
  }

  private long computeInitialDelay() {
    long now = TimeUtil.now();
    // schedule for midnight
    long midnight = TimeUtil.midnightOf(now + Time.days(1L).toMillis(), TimeZone.getDefault());
    return midnight - now;
  }

  private void runDailyJob() {
    try {
      job.getOperation().execute();
    } catch (Exception e) {
      ErrorLogger.log(this, e);
    }
  }

}

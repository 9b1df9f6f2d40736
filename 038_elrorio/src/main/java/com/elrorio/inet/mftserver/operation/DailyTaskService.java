package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.service.AbstractService;

import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DailyTaskService extends AbstractService<DailyTaskListener> {

	private final TaskRunner taskRunner;
	private final Time interval;

	private ScheduledExecutorService executor;

	public DailyTaskService(TaskRunner taskRunner, Time interval) {
		Parameters.assertNotNull(taskRunner);
		this.taskRunner = taskRunner;

		Parameters.assertNotNull(interval);
		this.interval = interval;
	}

	@Override
	protected void actualStart() throws Exception {
		executor = Executors.newSingleThreadScheduledExecutor();

		long initialDelay = millisUntilTomorrow();
		executor.scheduleAtFixedRate(this::runTask, initialDelay, interval.toMillis(), TimeUnit.MILLISECONDS);
	}

	@Override
	protected void actualStop() {
		executor.shutdownNow();
		executor = null;
	}

	private long millisUntilTomorrow() {
		long currentTime = TimeUtils.now();
		long nextMidnight = TimeUtils.startOfDay(currentTime + Time.days(1L).toMillis(), TimeZone.getDefault());
		return nextMidnight - currentTime;
	}

	private void runTask() {
		try {
			taskRunner.getTask().execute();
		} catch (Exception e) {
			ExceptionHandler.handle(this, e);
		}
	}

}

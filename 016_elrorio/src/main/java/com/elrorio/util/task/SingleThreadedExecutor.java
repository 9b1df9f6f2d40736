package com.elrorio.util.task;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.BooleanLock;
import com.elrorio.util.FIFO;

public class SingleThreadedExecutor implements TaskExecutor {
	protected final boolean daemon;
	protected final BooleanLock inProgress;
	protected final BooleanLock canceled;
	protected final FIFO tasks;
	protected Thread thread;

	public SingleThreadedExecutor(boolean daemon) {
		boolean taskFlag = AbstractTask.taskFlag;
		this.daemon = daemon;
		inProgress = new BooleanLock(false);
		canceled = new BooleanLock(false);
		tasks = new FIFO();
		if (Message.enabled) {
			AbstractTask.taskFlag = !taskFlag;
		}
	}

	public boolean isDaemon() {
		return daemon;
	}

	public void addTask(Task task) {
		Assert.notNull(task);
		tasks.add(task);
	}

	public synchronized void start() {
		if (isStarted()) {
			return;
		}
		inProgress.setValue(false);
		canceled.setValue(false);
		thread = new Thread(new Runnable() {
			public void run() {
				SingleThreadedExecutor.this.run();
			}
		});
		thread.setDaemon(daemon);
		thread.start();
		inProgress.waitUntilTrue();
	}

	public synchronized void stop() {
		canceled.setValue(true);
		if (thread != null) {
			thread.interrupt();
		}
	}

	public synchronized boolean isStarted() {
		return inProgress.isTrue();
	}

	public synchronized int getTasksCount() {
		return tasks.getSize();
	}

	protected void run() {
		boolean taskFlag = AbstractTask.taskFlag;
		inProgress.setValue(true);
		do {
			if (!canceled.isFalse()) {
				break;
			}
			try {
				Task task = (Task) tasks.remove();
				task.run();
			} catch (Throwable t) {
				if (taskFlag) {
					break;
				}
			}
		} while (true);
		inProgress.setValue(false);
	}
}

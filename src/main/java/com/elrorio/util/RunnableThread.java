package com.elrorio.util;

import java.util.concurrent.CountDownLatch;

final class RunnableThread extends Thread {

	final Runnable task;
	final CountDownLatch countDownLatch;

	RunnableThread(String name, Runnable task, CountDownLatch countDownLatch) {
		super(name);
		this.task = task;
		this.countDownLatch = countDownLatch;
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			countDownLatch.countDown();
		}
	}
	
}

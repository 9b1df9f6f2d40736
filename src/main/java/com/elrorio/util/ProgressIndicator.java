package com.elrorio.util;

import java.util.concurrent.atomic.AtomicBoolean;

class ProgressIndicator extends Thread {

	private final AtomicBoolean running;
	private char indicatorChar = '*';

	ProgressIndicator(String message) {
		System.out.print(message);
		running = new AtomicBoolean(false);
	}

	@Override
	public void run() {
		final int currentThreadPriority = Thread.currentThread().getPriority();
		IoUtils.outputState();
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try {
			running.set(true);
			while (running.get()) {
				System.out.print("" + indicatorChar);
				try {
					Thread.sleep(1);
				}
				catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		} finally {
			Thread.currentThread().setPriority(currentThreadPriority);
		}
	}

	public void requestStop() {
		running.set(false);
	}

}

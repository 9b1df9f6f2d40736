package com.elrorio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queue executor.
 *
 */
public class QueueExecutor {

    private static final Time pollTimeout;
    private static final String[] messages;

    // Decodes the packed message table, stored in two parts: the first segment of
    // each part has a fixed length, every further segment is preceded by a
    // character holding its length.
    static {
		String[] decoded = new String[10];
		int count = 0;
		String[] packedParts = { "", "" };
		for (int part = 0; part < packedParts.length; part++) {
			String packed = packedParts[part];
			int packedLength = packed.length();
			int segmentLength = part == 0 ? 26 : 10;
			int mask = 73;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int key;
					switch (j % 7) {
						case 0: key = 81;
							break;
						case 1: key = 125;
							break;
						case 2: key = 102;
							break;
						case 3: key = 103;
							break;
						case 4: key = 94;
							break;
						case 5: key = 58;
							break;
						default: key = 20;
					}
					chars[j] = (char) (chars[j] ^ (mask ^ key));
				}
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= packedLength) {
					break;
				}
				segmentLength = packed.charAt(pos);
			}
		}
		messages = decoded;
		pollTimeout = Time.millis(100);
    }

	private final LinkedBlockingQueue<Runnable> queue;
	private final String threadName;
	private final Logger logger;

	private volatile boolean stopRequested;
	private volatile ExecutorService executor;

	public QueueExecutor(int size, String threadName, Logger logger) {
		this.queue = new LinkedBlockingQueue<>(size);

		Parameters.assertNotNull(threadName);
		this.threadName = threadName;

		Parameters.assertNotNull(logger);
		this.logger = logger;
	}

	/**
	 *
	 * To push a task onto the queue for execution.
	 *
	 * @param toPush task for execution
	 * @exception IllegalStateException if task can't be queued.
	 */
	public void enqueue(Runnable toPush) {
		boolean result = queue.offer(toPush);
		if (!result) {
            throw new IllegalStateException(messages[3]);
        }
	}
	
	public void clearQueue() {
		queue.clear();
	}

	public void start() {
		stopRequested = false;
		executor = Executors.newSingleThreadExecutor(BaseThreadFactory.create(threadName));
		executor.submit(new WorkerTask(this));
	}
	
	public void stop() {
		stopRequested = true;
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(messages[9]).append(queue.size())
				.append(messages[6]).append(threadName).append('\'')
				.append(messages[8]).append(stopRequested)
				.append(messages[2]).append(executor)
				.append('}')
				.toString();
	}

	final void workLoop() {

		logStart();

		while (!stopRequested) {
			Runnable runnable = pollTask();
			execute(runnable);
		}

		shutdownExecutor();
		logStop();

	}

	private Runnable pollTask() {
		try {
			return queue.poll(pollTimeout.value, pollTimeout.unit);
		} catch (InterruptedException e) {
			return null;
		}
	}

	private void execute(Runnable runnable) {
		if (runnable != null) {
			logBeforeRun(runnable);
			try {
				runnable.run();
				logAfterRun(runnable);
			} catch (Throwable e) {
				logFailure(runnable, e);
			}
		}
	}

	private void logStart() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, messages[7] + this);
		}
	}

	private void logStop() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, messages[0] + this);
		}
	}

	private void logBeforeRun(Runnable runnable) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, messages[5] + runnable);
		}
	}

	private void logAfterRun(Runnable runnable) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, messages[1] + runnable);
		}
	}

	private void logFailure(Runnable runnable, Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, messages[4] + runnable, e);
		}
	}
	
	private void shutdownExecutor() {
		executor.shutdown();
		executor = null;
	}
}

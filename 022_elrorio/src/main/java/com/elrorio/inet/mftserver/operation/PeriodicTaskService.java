package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeriodicTaskService extends AbstractService<ServerContext> {

    private Time interval;
    private final Logger logger;
    private ScheduledExecutorService executor;

	private static final String[] messages19;
	// decodes the logger name and log messages from two encoded blocks
	static {
		String[] tmp = new String[7];
		int ti = 0;
		String encryptedString = "";
		int length = "".length();
		char segmentLength = '%';
		int i = -1;
		int key = 89;
		boolean lastBlock = false;
		while (true) {
			i++;
			String temp = encryptedString.substring(i, i + segmentLength);
			char[] chars = temp.toCharArray();
			int charsLength = chars.length;
			int base = 0;
			do {
				chars[base] = (char) (chars[base] ^ (key ^ (base % 7 != 0 ? (base % 7 != 1 ? (base % 7 != 2 ? (base % 7 != 3 ? (base % 7 != 4 ? (base % 7 != 5 ? 71 : 98) : 22) : 18) : 114) : 65) : 66)));
				base++;
			} while (charsLength > base);
			tmp[ti++] = new String(chars).intern();
			i += segmentLength;
			if (i < length) {
				segmentLength = encryptedString.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encryptedString = "";
			length = "".length();
			segmentLength = '%';
			i = -1;
			key = 118;
			lastBlock = true;
		}
		messages19 = tmp;
	}
    public PeriodicTaskService(Time interval) {
        this.interval = interval;
        logger = Logger.getLogger(getString(2));
    }

    public synchronized void setInterval(Time interval) {
        this.interval = interval;
    }

    @Override
    protected void actualStart() throws Exception {
        startExecutor();
        logStart();
    }

    @Override
    protected void actualStop() {
        stopExecutor();
        logStop();
    }

    private void startExecutor() {
        if (interval == null) {
            return;
        }

        executor = Executors.newSingleThreadScheduledExecutor(BaseThreadFactory.create(getString(6)));
        executor.scheduleWithFixedDelay(
                new ServiceTaskRunner(this),
                interval.toMillis(),
                interval.toMillis(),
                TimeUnit.MILLISECONDS);
    }

    final void doWork() {
        logTaskStart();
        try {
            ((ServerContext) context)
                    .statisticsService
                    .getProcessor()
                    .process(context);

            logTaskEnd();
        }
        catch (Exception e) {
            logWarning(getString(0), e);
        }
    }

    private void stopExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, getString(1));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, getString(5));
        }
    }

    private void logTaskStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, getString(3));
        }
    }

    private void logTaskEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, getString(4));
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

	private static String getString(int index) {
		return messages19[index];
	}

}

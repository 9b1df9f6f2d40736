package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MemoryMonitorService extends AbstractService<Void> {

    private final Time interval;
    private final MemoryPolicy[] policies;
    private final Logger logger;

    private Timer timer;
    private long lastCheckTime;
    private static final String[] messages;

    static {
        String[] decoded = new String[10];
        int count = unpack("", 21, decoded, 0);
        unpack("", 71, decoded, count);
        messages = decoded;
    }

    public MemoryMonitorService(Time interval, MemoryPolicy... policies) {
        Parameters.assertNotNull(interval);
        this.interval = interval;

        Parameters.assertNotNull(policies);
        this.policies = policies;

        this.logger = Logger.getLogger(messages[9]);
    }

    public void startService() throws ServiceException {
        start(null);
    }

    @Override
    public String toString() {
        String marker = MemoryPolicy.getMarker();
        String text = messages[1] + interval +
                messages[0] + Arrays.toString(policies) +
                messages[5] + timer +
                messages[7] + lastCheckTime +
                '}';
        if (marker == null) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return text;
    }

    @Override
    protected void actualStart() throws Exception {
        lastCheckTime = TimeUtils.now();
        scheduleChecks();
        logStarted();
    }

    @Override
    protected void actualStop() {
        timer.cancel();
        timer = null;
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void scheduleChecks() {
        timer = new Timer(messages[8], true);
        MemoryCheckTask checkTask = new MemoryCheckTask(this);
        timer.schedule(checkTask, interval.toMillis(), interval.toMillis());
    }

	final void checkMemory() {
		if (shouldCollect()) {
			System.gc();
			lastCheckTime = TimeUtils.now();
		}
	}

	private boolean shouldCollect() {
		MemoryPolicy policy = findPolicy(memoryUsagePercent());
		return policy != null && policy.shouldCollect(lastCheckTime);
	}

	private MemoryPolicy findPolicy(long usagePercent) {
		String marker = MemoryPolicy.getMarker();
		for (MemoryPolicy policy : policies) {
			if (policy.appliesTo(usagePercent)) {
				return policy;
			}
			if (marker == null) {
				break;
			}
    	}
		return null;
	}

	private long memoryUsagePercent() {
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		return (runtime.totalMemory() - runtime.freeMemory()) * 100 / maxMemory;
    }

    private void logStarted() {
    	if (logger.isLoggable(Level.INFO)) {
    		logger.log(Level.INFO, messages[4]);
    	}
    	if (logger.isLoggable(Level.CONFIG)) {
    		logger.log(Level.CONFIG, String.format(messages[2], interval, Arrays.toString(policies)));
    	}
    }

	private void logStopped() {
    	if (logger.isLoggable(Level.INFO)) {
    		logger.log(Level.INFO, messages[6]);
    	}
    }

	private void logDisposed() {
    	if (logger.isLoggable(Level.INFO)) {
    		logger.log(Level.INFO, messages[3]);
    	}
    }

    // Splits a blob of length-prefixed segments and decodes each segment into the target array
    private static int unpack(String packed, int key, String[] target, int count) {
        int position = 0;
        int length = '\n';
        while (true) {
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MemoryMonitorService extends AbstractService<Void> {

    private static final String[] messages;

    static {
        String[] decoded = new String[10];
        int count = decode("", '\u0013', 82, decoded, 0);
        decode("", '\b', 76, decoded, count);
        messages = decoded;
    }

    private final Time period;
    private final TimeRange[] policies;
    private final Logger logger;
    private Timer timer;
    private long lastCollected;

    public MemoryMonitorService(Time period, TimeRange... policies) {
        Parameters.assertNotNull(period);
        this.period = period;
        Parameters.assertNotNull(policies);
        this.policies = policies;
        logger = Logger.getLogger(messages[7]);
    }

    public void startService() throws ServiceException {
        start(null);
    }

    @Override
    public String toString() {
        Parameters[] parameters = TimeRange.getParameters();
        String result = new StringBuilder().append(messages[0]).append(period).append(messages[1]).append(Arrays.toString(policies))
                .append(messages[8]).append(timer).append(messages[9]).append(lastCollected).append('}').toString();
        if (parameters == null) {
            Parameters.setFlag(Parameters.getFlag());
        }
        return result;
    }

    @Override
    protected void actualStart() throws Exception {
        lastCollected = Clock.now();
        scheduleTimer();
        logStart();
    }

    @Override
    protected void actualStop() {
        timer.cancel();
        timer = null;
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void scheduleTimer() {
        timer = new Timer(messages[5], true);
        MemoryCheckTask task = new MemoryCheckTask(this);
        timer.schedule(task, period.toMillis(), period.toMillis());
    }

    final void collectGarbage() {
        if (shouldCollect()) {
            System.gc();
            lastCollected = Clock.now();
        }
    }

    private boolean shouldCollect() {
        TimeRange policy = findPolicy(usedMemoryPercent());
        return policy != null && policy.isDue(lastCollected);

    }

    private TimeRange findPolicy(long memoryPercentage) {
        Parameters[] parameters = TimeRange.getParameters();
        for (TimeRange policy : policies) {
            if (policy.contains(memoryPercentage)) {
                return policy;
            }
            if (parameters == null) {
                break;
            }
        }
        return null;
    }

    private long usedMemoryPercent() {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        return ((totalMemory - freeMemory) * 100) / maxMemory;
    }

    /*
     * Decodes the chunks of the given data into target, starting at count; the first chunk's
     * length is given, every further chunk is preceded by a character holding its length.
     */
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask(index);
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 82;
            case 1:
                return 24;
            case 2:
                return 124;
            case 3:
                return 88;
            case 4:
                return 28;
            case 5:
                return 102;
            default:
                return 89;
        }
    }

    /*
     * Log methods
     */

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(messages[6], period, Arrays.toString(policies)));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[4]);
        }
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MemoryMonitorService extends AbstractService<Void> {


    private final Time period;
    private final TimeWindow[] monitors;
    private final Logger logger;

    private Timer timer;
    private long lastCollection;
    private static final String[] strings;


    public MemoryMonitorService(Time period, TimeWindow... monitors) {
        Parameters.assertNotNull(period);
        this.period = period;

        Parameters.assertNotNull(monitors);
        this.monitors = monitors;

        logger = Logger.getLogger(strings[6]);
    }

    public void startDefault() throws ServiceException {
        start(null);
    }

    @Override
    public String toString() {
        String marker = TimeWindow.getMarker();
        String result = strings[2] + period +
                strings[5] + Arrays.toString(monitors) +
                strings[8] + timer +
                strings[9] + lastCollection +
                '}';
        if (marker == null) {
            Parameters.setMarkers(new String[2]);
        }
        return result;
    }

    @Override
    protected void actualStart() throws Exception {
        this.lastCollection = SystemClock.currentTimeMillis();
        scheduleTimer();
        logStartup();
    }

    @Override
    protected void actualStop() {
        timer.cancel();
        timer = null;
        logShutdown();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void scheduleTimer() {
        timer = new Timer(strings[0], true);
        GarbageCollectionTask task = new GarbageCollectionTask(this);
        timer.schedule(task, period.toMillis(), period.toMillis());
    }

    final void collectGarbage() {
        if (shouldCollect()) {
            System.gc();
            lastCollection = SystemClock.currentTimeMillis();
        }
    }

    private boolean shouldCollect() {
        TimeWindow monitor = findMonitor(usedMemoryPercent());
        return monitor != null && monitor.isOlderThan(lastCollection);
    }

    private TimeWindow findMonitor(long percentUsed) {
        String marker = TimeWindow.getMarker();
        for (TimeWindow monitor : monitors) {
            if (monitor.isWithinRange(percentUsed))
                return monitor;
            if (marker == null)
                break;
        }
        return null;
    }

    private long usedMemoryPercent() {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        return (totalMemory - freeMemory) * 100 / maxMemory;
    }

    private void logStartup() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[1]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, String.format(strings[4], period, Arrays.toString(monitors)));
    }

    private void logShutdown() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[7]);
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[3]);
    }

    // Decodes the string constants of this class.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 46;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 54;
        }
        strings = decoded;
    }
}

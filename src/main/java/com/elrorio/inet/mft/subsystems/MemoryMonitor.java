package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Clock;
import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;

import java.util.Timer;

public class MemoryMonitor {
    private final Duration gcConfig;
    private final NumericRange[] regions;
    private Timer gcTimer;
    private long lastCollect;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // Strings are stored XOR-masked with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MemoryMonitor(Duration durations, NumericRange... regions) {
        Preconditions.checkNotNull(durations);
        this.gcConfig = durations;
        Preconditions.checkNotNull(regions);
        this.regions = regions;
    }

    public synchronized void start() {
        lastCollect = Clock.now();
        scheduleTimer();
    }

    public synchronized void stop() {
        if (gcTimer != null) {
            gcTimer.cancel();
            gcTimer = null;
        }
    }

    @Override
    public String toString() {
        return strings[1] + gcConfig + strings[0] + gcTimer + '}';
    }

    private void scheduleTimer() {
        gcTimer = new Timer(strings[2], true);
        ReloadTask task = new ReloadTask(this);
        gcTimer.schedule(task, gcConfig.toMillis(), gcConfig.toMillis());
    }

    final void collectIfNeeded() {
        if (shouldCollect()) {
            System.gc();
            lastCollect = Clock.now();
        }
    }

    private boolean shouldCollect() {
        NumericRange match = findRegion(usedMemoryPercent());
        return match != null && match.exceedsLimit(lastCollect);
    }

    private NumericRange findRegion(long percentUsed) {
        for (NumericRange region : regions) {
            if (region.contains(percentUsed)) {
                return region;
            }
        }

        return null;
    }

    private long usedMemoryPercent() {
        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();
        long inUse = runtime.totalMemory() - runtime.freeMemory();

        return (inUse * 100) / max;
    }
}

package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;

public class CongestionWindow implements TransferMonitor {

    private static final int INITIAL_WINDOW = 16;
    private static final int MIN_WINDOW = 1;
    private static final double EPSILON = 0.0000015;
    private double interval;
    private int packetSize;
    private double maxWindow;
    private long smoothedRtt;
    private long minRtt;
    private long latestRtt;
    private volatile double windowCeiling;
    private volatile double windowSize;
    private long lastUpdate;
    private double previousWindow;
    private long smoothedSamples;
    private long sampleCount;
    private long growthCounter;
    private long threshold;
    private long increment;
    private int maxSamples;
    private int maxSeen;
    private boolean justAcked;
    private boolean slowStart;
    private static final String[] labels = new String[] {
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))
    };

    @Override
    public void onTransfer(long rtt, int oldMaxSeen, int packetSize, int slots) {
        this.interval = rtt;
        this.packetSize = packetSize;
        this.maxWindow = slots;
        this.windowCeiling = INITIAL_WINDOW;
        windowSize = MIN_WINDOW;
        lastUpdate = MicroTime.now();
        previousWindow = windowSize;
        smoothedSamples = 0L;
        sampleCount = 0L;
        growthCounter = 1L;
        threshold = oldMaxSeen - 1;
        increment = 1L;
        maxSeen = oldMaxSeen;
        justAcked = false;
        slowStart = true;
    }

    @Override
    public void onBytes(long smoothedRtt) {
        this.smoothedRtt = smoothedRtt;
    }

    @Override
    public void onDelay(long minRtt) {
        this.minRtt = minRtt;
    }

    @Override
    public void onLatency(long latestRtt) {
        this.latestRtt = latestRtt;
    }

    @Override
    public int getSlots() {
        return (int) windowCeiling;
    }

    @Override
    public long getWindow() {
        return (long) windowSize;
    }

    @Override
    public void setSlots(int slots) {
        if (MicroTime.elapsedSince(lastUpdate) < interval) {
            return;
        }

        lastUpdate = MicroTime.now();
        updateWindow(slots);

        if (slowStart) {
            return;
        }

        if (justAcked) {
            justAcked = false;
        } else {
            windowSize = windowSize * interval / (windowSize * computeIncrement() + interval);
        }
    }

    @Override
    public void setSlotsFrom(IntIterator slots) {
        if (slowStart) {
            slowStart = false;
            computeRate();
        }

        justAcked = true;

        if (isAboveThreshold(slots)) {
            previousWindow = windowSize;
            windowSize = Math.ceil(windowSize * 1.125);
            smoothedSamples = (int) Math.ceil(smoothedSamples * 0.875 + sampleCount * 0.125);
            sampleCount = 1;
            growthCounter = 1;
            threshold = maxSamples;
            increment = (long) Math.ceil((smoothedSamples - 1) * Math.random() + 1);
            if (increment >= 1) return;
            increment = 1;
            return;
        }

        if (growthCounter++ < 5) {
            if (( sampleCount += 1L) % increment == 0) {
                windowSize = Math.ceil(windowSize * 1.125);
                threshold = maxSamples;
            }
        }
    }

    @Override
    public void setWindowSize(int windowSize) {
        maxSamples = windowSize;
    }

    @Override
    public void reset() {
        if (slowStart) {
            slowStart = false;
            computeRate();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append(labels[12]).append(interval).append(labels[2]).append(packetSize).append(labels[16]).append(maxWindow)
                .append(labels[9]).append(smoothedRtt).append(labels[6]).append(minRtt).append(labels[3]).append(latestRtt)
                .append(labels[4]).append(windowCeiling).append(labels[11]).append(windowSize).append(labels[13]).append(lastUpdate)
                .append(labels[5]).append(previousWindow).append(labels[15]).append(smoothedSamples).append(labels[10]).append(sampleCount)
                .append(labels[18]).append(growthCounter).append(labels[14]).append(threshold).append(labels[1]).append(increment)
                .append(labels[7]).append(maxSamples).append(labels[17]).append(maxSeen).append(labels[0]).append(justAcked)
                .append(labels[8]).append(slowStart).append('}');
        return sb.toString();
    }

    private void updateWindow(int slots) {
        windowCeiling = slowStart ? (windowCeiling + Math.max(slots - maxSeen, 0)) : (((double) minRtt / 1000000)
                * (smoothedRtt + interval) + INITIAL_WINDOW);

        maxSeen = Math.max(maxSeen, slots);

        if (windowCeiling > maxWindow) {
            slowStart = false;
            computeRate();
        }
    }

    private void computeRate() {
        windowSize = (minRtt > 0L) ? (1E06 / minRtt) : (windowCeiling / (smoothedRtt + interval));
    }

    private double computeIncrement() {
        long excessTime = (long) (latestRtt - 1000000 / windowSize);
        if ((windowSize > previousWindow) && (latestRtt / 9 < excessTime)) {
            excessTime = latestRtt / 9;
        }
        return excessTime > 0L ? Math.max(Math.pow(10.0, Math.ceil(Math.log10(excessTime * packetSize * 8.0))) * EPSILON / packetSize, 1.0 / packetSize) : 1.0 / packetSize;
    }

    private boolean isAboveThreshold(IntIterator slots) {
        return slots.hasNext() && slots.next() > threshold;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79;
        }
        return chars;
    }

    private static String decode(char[] in){
        // XOR with a repeating five-character key
        for (int i = 0, l = in.length; i < l; i++)
            in[i] ^= (i % 5 == 0 ? 87 : i % 5 == 1 ? 92 : i % 5 == 2 ? 1 : i % 5 == 3 ? 88 : 79);
        return new String(in).intern();
    }
}

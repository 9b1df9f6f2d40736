package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;

import static java.lang.Math.ceil;
import static java.lang.Math.log10;
import static java.lang.Math.max;
import static java.lang.Math.pow;

public class CongestionController implements TimedQueue {

    private static final int DEFAULT_WINDOW = 16;
    private static final int UNIT = 1;
    private static final double MIN_GAIN = 0.0000015d;

    private double interval;
    private int segmentSize;
    private double maxRate;
    private long minDelay;
    private long bytesAcked;
    private long timestamp;
    private volatile double window;
    private volatile double rate;
    private long lastTime;
    private double lastRate;

    private long windowSize;
    private long counter;
    private long phase;
    private long threshold;
    private long period;
    private int maxWindow;
    private int maxSeen;
    private boolean skipNext;
    private boolean slowStart;

    private static final String[] STRINGS = {
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars(""))
    };

    public void setWindow(long interval, int size, int segmentSize, int maxRate) {
        this.interval = interval;
        this.segmentSize = segmentSize;
        this.maxRate = maxRate;
        this.window = DEFAULT_WINDOW;
        this.rate = UNIT;
        this.lastTime = TimeUtils.nowMicros();
        this.lastRate = rate;

        windowSize = 0;
        counter = 0;
        phase = UNIT;
        threshold = size - UNIT;
        period = UNIT;
        maxSeen = size;
        skipNext = false;
        slowStart = true;
    }

    public void setTimeout(long minDelay) {
        this.minDelay = minDelay;
    }

    public void setInterval(long bytesAcked) {
        this.bytesAcked = bytesAcked;
    }

    public void setDelay(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSize() {
        return (int) window;
    }

    public long getCount() {
        return (long) rate;
    }

    public void removeAt(int index) {
        if (TimeUtils.elapsedSince(lastTime) < interval) return;

        lastTime = TimeUtils.nowMicros();

        updateWindow(index);

        if (slowStart) {
        } else if (skipNext) {
            skipNext = false;
        } else {
            rate = rate * interval / (rate * computeGain() + interval);
        }
    }

    public void addAll(IntIterator indices) {
        if (slowStart) {
            slowStart = false;
            updateRate();
        }

        skipNext = true;

        if (isBeyondThreshold(indices)) {
            lastRate = rate;
            rate = ceil(rate * 1.125);
            windowSize = (int) ceil(windowSize * 0.875 + counter * 0.125);
            counter = 1;
            phase = UNIT;
            threshold = maxWindow;
            period = (long) ceil(Math.random() * (windowSize - UNIT) + UNIT);

            if (period >= UNIT) {
                return;
            }
            period = UNIT;
            if (!AbstractConnection.flipped) {
                return;
            }
        }

        if (phase++ < 5 && ((++counter % period) == 0)) {
            rate = ceil(rate * 1.125);
            threshold = maxWindow;
        }
    }

    public void resize(int size) {
        maxWindow = size;
    }

    public void clear() {
        if (slowStart) {
            slowStart = false;
            updateRate();
        }
    }

    @Override
    public String toString() {
        return STRINGS[8] + interval + STRINGS[7] + segmentSize + STRINGS[13] + maxRate + STRINGS[9] + minDelay + STRINGS[14] + bytesAcked
                + STRINGS[4] + timestamp + STRINGS[16] + window + STRINGS[18] + rate + STRINGS[15] + lastTime
                + STRINGS[17] + lastRate + STRINGS[12] + windowSize + STRINGS[3] + counter + STRINGS[10] + phase + STRINGS[5] + threshold
                + STRINGS[11] + period + STRINGS[0] + maxWindow + STRINGS[2] + maxSeen + STRINGS[6] + skipNext
                + STRINGS[1] + slowStart + '}';
    }

    private void updateWindow(int width) {
        window = slowStart ? window + max(width - maxSeen, 0) : bytesAcked / 1e6 * (minDelay + interval) + DEFAULT_WINDOW;

        maxSeen = max(maxSeen, width);

        if (window > maxRate) {
            slowStart = false;
            updateRate();
        }
    }

    private void updateRate() {
        rate = bytesAcked > 0 ? 1e6 / bytesAcked : window / (minDelay + interval);
    }

    private double computeGain() {
        long delta = (long) (timestamp - 1e6 / rate);

        if (rate > lastRate && timestamp / 9 < delta) {
            delta = timestamp / 9;
        }

        return delta <= 0 ? 1 / (double) segmentSize : max(pow(10, ceil(log10(delta * segmentSize * 8.0))) * MIN_GAIN / segmentSize, 1 / (double) segmentSize);
    }

    private boolean isBeyondThreshold(IntIterator indices) {
        return indices.hasNext() && (indices.next() > threshold);
    }

    // Masks the first character of a single-character constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Restores a masked string constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.connection;

import com.elrorio.util.Time;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TimeoutEstimator {

    private static final int MAX_SAMPLES = 5;
    private static final long MIN_TIMEOUT = 10 * 1000L;

    private final long maxTimeout;
    private final Time clock;
    private final List<Sample> samples;

    private PacingState state;
    private long average;
    private long timeout;
    private int fastCount;
    private int slowCount;

    public TimeoutEstimator(long maxTimeout, Time clock) {
        this.maxTimeout = maxTimeout;
        this.clock = clock;
        this.samples = new LinkedList<>();
        this.state = PacingState.INITIAL;
    }

    public void onSample(long sample) {
        state.process(this, sample);
    }

    public int getFastCount() {
        return fastCount;
    }

    public int getSlowCount() {
        return slowCount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[2]);
        sb.append(maxTimeout);
        sb.append(labels[6]);
        sb.append(clock);
        sb.append(labels[7]);
        sb.append(samples);
        sb.append(labels[4]);
        sb.append(state);
        sb.append(labels[3]);
        sb.append(average);
        sb.append(labels[1]);
        sb.append(timeout);
        sb.append(labels[5]);
        sb.append(fastCount);
        sb.append(labels[0]);
        sb.append(slowCount);
        sb.append('}');
        return sb.toString();
    }

    private void addSample(long sample) {
        samples.add(new Sample(sample));
        Collections.sort(samples);

        if (isFull()) {
            computeAverage();
            computeTimeout();
            state = PacingState.WORK;
        }
    }

    private void recordSample(long sample) {
        replaceOldest(sample);
        pruneExpired();
        updateStreaks(sample);
    }

    private boolean isFull() {
        return samples.size() == MAX_SAMPLES;
    }

    private void replaceOldest(long sample) {
        boolean smallerSample = sample < samples.get(0).sample;
        boolean conforming = sample < average + timeout;
        if (smallerSample && conforming) {
            samples.remove(0);
            samples.add(new Sample(sample));
            Collections.sort(samples);
            computeAverage();
        }
    }

    private void pruneExpired() {
        List<Sample> prune = new LinkedList<>(samples);
        for (Sample sample : prune) {
            boolean need = sample.isExpired(clock);
            if (need && samples.size() > 1) {
                samples.remove(sample);
            }
        }
    }

    private void updateStreaks(long sample) {
        if (sample > average + timeout) {
            recordSlow();
        } else {
            recordFast();
        }
    }

    private void recordSlow() {
        slowCount++;
        fastCount = 0;
    }

    private void recordFast() {
        fastCount++;
        slowCount = 0;
    }

    private void computeAverage() {
        long total = 0;
        long count = 0;
        for (final Sample s : samples) {
            total += s.sample;
            count++;
        }
        average = total / count;
    }

    private void computeTimeout() {
        timeout = Math.max(Math.min(average * 5, maxTimeout), MIN_TIMEOUT);
    }

    static void addSampleTo(TimeoutEstimator estimator, long sample) {
        estimator.addSample(sample);
    }

    static void recordSampleTo(TimeoutEstimator estimator, long sample) {
        estimator.recordSample(sample);
    }

    private static final String[] labels;

    // Decodes the packed label table, which is stored in two parts.
    static {
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int index = -1;
        int base = 101;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0014';
            index = -1;
            base = 3;
        }
        labels = strings;
    }
}

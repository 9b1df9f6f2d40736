package com.elrorio.inet;

import com.elrorio.util.Duration;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LatencyEstimator {

    private static final int MAX_SAMPLES = 5;
    private static final long MIN_TIMEOUT = 10000;

    private final long maxTimeout;
    private final Duration clock;
    private final List<LatencySample> samples;

    private EstimatorState state;
    private long averageLatency;
    private long timeout;
    private int fastCount;
    private int slowCount;

    public LatencyEstimator(long maxTimeout, Duration clock) {
        this.maxTimeout = maxTimeout;
        this.clock = clock;
        this.samples = new LinkedList<LatencySample>();
        this.state = EstimatorState.INITIAL;
    }

    public void update(long latency) {
        state.update(this, latency);
    }

    public int getFastCount() {
        return fastCount;
    }

    public int getSlowCount() {
        return slowCount;
    }

    @Override
    public String toString() {
        return strings[7] + maxTimeout + strings[4] + clock + strings[0] + samples + strings[1] + state + strings[3] + averageLatency + strings[6] + timeout + strings[5] + fastCount + strings[2] + slowCount + '}';
    }

    private void addSample(long latency) {
        samples.add(new LatencySample(latency));
        Collections.sort(samples);
        if (isWindowFull()) {
            updateAverage();
            updateTimeout();
            state = EstimatorState.WORK;
        }
    }

    private void observe(long latency) {
        insertIfFaster(latency);
        pruneStale();
        classify(latency);
    }

    private boolean isWindowFull() {
        return samples.size() == MAX_SAMPLES;
    }

    private void insertIfFaster(long latency) {
        if (latency < samples.get(0).latency && latency < (averageLatency + timeout)) {
            samples.remove(0);
            samples.add(new LatencySample(latency));
            Collections.sort(samples);
            updateAverage();
        }
    }

    private void pruneStale() {
        for (LatencySample sample : new LinkedList<LatencySample>(samples)) {
            if (sample.isExpired(clock)) {
                if (samples.size() > 1) {
                    samples.remove(sample);
                }
            }
        }
    }

    private void classify(long latency) {
        if (latency > averageLatency + timeout) {
            markSlow();
        } else {
            markFast();
        }
    }

    private void markSlow() {
        slowCount++;
        fastCount = 0;
    }

    private void markFast() {
        fastCount++;
        slowCount = 0;
    }

    private void updateAverage() {
        long sum = 0;
        long count = 0;
        for (LatencySample sample : samples) {
            sum += sample.latency;
            count++;
        }
        averageLatency = sum / count;
    }

    private void updateTimeout() {
        timeout = Math.max(Math.min(averageLatency * 5, maxTimeout), MIN_TIMEOUT);
    }

    // Entry points used by EstimatorState.
    static void addSampleTo(LatencyEstimator estimator, long latency) {
        estimator.addSample(latency);
    }

    static void observeIn(LatencyEstimator estimator, long latency) {
        estimator.observe(latency);
    }

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // String literals are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}

package com.elrorio.inet;

import com.elrorio.util.Time;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TimeoutEstimator {

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};
    private static final int MAX_SAMPLES = 5;
    private static final long MIN_TIMEOUT = 10000;

    private final long maxTimeout;
    private final Time time;
    private final List<SequencedTime> samples;
    private EstimatorState state;

    private long average;
    private long timeout;
    private int okStreak;
    private int lateStreak;

    public TimeoutEstimator(long maxTimeout, Time time) {
        this.maxTimeout = maxTimeout;
        this.time = time;
        samples = new LinkedList<SequencedTime>();
        state = EstimatorState.INITIAL;
    }

    public void update(long responseTime) {
        state.update(this, responseTime);
    }

    public int getOkStreak() {
        return okStreak;
    }

    public int getLateStreak() {
        return lateStreak;
    }

    @Override
    public String toString() {
        return STRINGS[6] + maxTimeout + STRINGS[5] +
                time + STRINGS[0] + samples + STRINGS[7] +
                state + STRINGS[1] + average + STRINGS[2] + timeout + STRINGS[3] + okStreak + STRINGS[4] + lateStreak + '}';
    }

    private void addSample(long responseTime) {
        samples.add(new SequencedTime(responseTime));
        Collections.sort(samples);
        if (isFull()) {
            recalculateAverage();
            recalculateTimeout();
            state = EstimatorState.WORK;
        }
    }

    private void updateSteady(long responseTime) {
        insertFaster(responseTime);
        removeOutliers();
        updateStreaks(responseTime);
    }

    private boolean isFull() {
        return samples.size() == MAX_SAMPLES;
    }

    // Replaces the slowest kept sample when a faster, non-late response arrives
    private void insertFaster(long responseTime) {
        if (responseTime < samples.get(0).sequence) {
            if (responseTime < average + timeout) {
                samples.remove(0);
                samples.add(new SequencedTime(responseTime));
                Collections.sort(samples);
                recalculateAverage();
            }
        }
    }

    private void removeOutliers() {
        int verbose = BandwidthThrottle.verbose;
        for (SequencedTime s : new LinkedList<SequencedTime>(samples)) {
            if (s.isValidFor(time) && samples.size() > 1) {
                samples.remove(s);
            }

            if (verbose != 0) {
                break;
            }
        }
    }

    private void updateStreaks(long responseTime) {
        if (responseTime > average + timeout) {
            recordLate();
            if (BandwidthThrottle.verbose == 0) {
                return;
            }
        }
        recordOk();
    }

    private void recordLate() {
        lateStreak++;
        okStreak = 0;
    }

    private void recordOk() {
        okStreak++;
        lateStreak = 0;
    }

    private void recalculateAverage() {
        int verbose = BandwidthThrottle.verbose;
        long ms = 0;
        long nrSamples = 0;

        for (SequencedTime s : samples) {
            ms += s.sequence;
            nrSamples++;
            if (verbose != 0) {
                break;
            }
        }

        average = ms / nrSamples;
    }

    private void recalculateTimeout() {
        timeout = Math.max(Math.min(average * 5, maxTimeout), MIN_TIMEOUT);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }

        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 5;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}

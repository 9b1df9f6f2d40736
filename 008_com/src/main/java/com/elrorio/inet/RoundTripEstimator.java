package com.elrorio.inet;

import com.elrorio.util.Time;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * RoundTripEstimator keeps a history of samples and derives an average and a timeout from it.
 */
public class RoundTripEstimator {

    private static final long MIN_TIMEOUT = 10000L;
    private static final int MIN_SAMPLES = 5;
    private final long maxTimeout;
    private final Time clock;
    private final List<ExpiringValue> samples;
    private EstimatorState state;
    private long average;
    private long timeout;
    private int successCount;
    private int timeoutCount;
    private static final String[] strings = {decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};

    public RoundTripEstimator(long maxTimeout, Time clock) {
        this.maxTimeout = maxTimeout;
        this.clock = clock;
        samples = new LinkedList<ExpiringValue>();
        state = EstimatorState.INITIAL;
    }

    public void onSample(long sample) {
        state.update(this, sample);
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getTimeoutCount() {
        return timeoutCount;
    }

    @Override
    public String toString() {
        return strings[3] + maxTimeout + strings[4] + clock + strings[1] + samples + strings[6] + state + strings[5] + average + strings[2] + timeout + strings[7] + successCount + strings[0] + timeoutCount + '}';
    }

    private void addSample(long sample) {
        samples.add(new ExpiringValue(sample));
        Collections.sort(samples);
        if (isFull()) {
            computeAverage();
            computeTimeout();
            state = EstimatorState.WORK;
        }
    }

    private void recordSample(long sample) {
        insertIfFaster(sample);
        pruneSamples();
        classifySample(sample);
    }

    private boolean isFull() {
        return samples.size() == MIN_SAMPLES;
    }

    private void insertIfFaster(long sample) {
        if (sample < samples.get(0).value && sample < average + timeout) {
            samples.remove(0);
            samples.add(new ExpiringValue(sample));
            Collections.sort(samples);
            computeAverage();
        }
    }

    private void pruneSamples() {
        int disabled = ControlFlags.adjustmentsDisabled;
        for (ExpiringValue entry : new LinkedList<ExpiringValue>(samples)) {
            if (entry.isExpired(clock) && samples.size() > 1) {
                samples.remove(entry);
            }
            if (disabled != 0) {
                break;
            }
        }
    }

    private void classifySample(long sample) {
        if (sample > average + timeout) {
            onTimeout();
            if (ControlFlags.adjustmentsDisabled == 0) {
                return;
            }
        }
        onSuccess();
    }

    private void onTimeout() {
        timeoutCount++;
        successCount = 0;
    }

    private void onSuccess() {
        successCount++;
        timeoutCount = 0;
    }

    private void computeAverage() {
        int disabled = ControlFlags.adjustmentsDisabled;
        long sum = 0;
        long count = 0;
        for (ExpiringValue sample : samples) {
            sum += sample.value;
            count++;
            if (disabled != 0) {
                break;
            }
        }
        average = sum / count;
    }

    private void computeTimeout() {
        timeout = Math.max(Math.min(average * 5, maxTimeout), MIN_TIMEOUT);
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int index = chars.length;
        int key;
        char ch;
        for (int i = 0; (index = index) > i; i++) {
            ch = chars[i];
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}

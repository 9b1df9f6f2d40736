package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides the ability to set an approximate maximum data transfer limit.
 *
 * The delay between transfers is adjusted from throughput samples collected
 * in a sample window.
 */
public class BandwidthThrottle implements Pacer {

    private static final Time initialInterval = Time.millis(200);

    private static final long bufferSize = 100000L;

    private static final Time defaultWindow = Time.seconds(60);

    private static final int stepSize = 1;
    private static final int growthThreshold = 5;
    private static final int shrinkThreshold = 10;
    private static final int linearStep = 3;
    private static final int maxStep = 10;
    private static final double growthExponent = 1.5;

    private final BitRate bitRate;
    private final long intervalMicros;
    private final TimeoutEstimator sampleWindow;
    private final Logger logger;
    private int connections;
    private Phase phase;
    private double rate;
    private volatile long sample;
    private volatile long delay;
    private double adjustment;

    public static int verbose;

    /**
     * @param bitRate         maximum data transfer rate
     * @param sampleInterval  sampling interval
     * @param byteSampleCount size of the sample window
     * @param sampleWindow    duration of the sample window
     */
    public BandwidthThrottle(BitRate bitRate, Time sampleInterval, long byteSampleCount, Time sampleWindow) {
        super();
        Assert.notNull(bitRate);
        this.bitRate = bitRate;
        intervalMicros = sampleInterval.toMicros();
        this.sampleWindow = new TimeoutEstimator(byteSampleCount, sampleWindow);
        logger = Logger.getLogger(strings[9]);
    }

    public BandwidthThrottle(BitRate bitRate) {
        this(bitRate, initialInterval, bufferSize, defaultWindow);
    }

    @Override
    public void configure(int connections) {
        this.connections = connections;
        phase = Phase.START;
        computeRate();
        computeDelay();
    }

    @Override
    public long getIntervalMicros() {
        return intervalMicros;
    }

    @Override
    public void recordSample(long rate) {
        sample = rate;
        sampleWindow.update(sample);
        phase.update(this);
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public long getSample() {
        return sample;
    }

    @Override
    public String toString() {
        return strings[7] + bitRate +
                strings[5] + connections +
                strings[4] + intervalMicros +
                strings[1] + sampleWindow +
                strings[6] + phase +
                strings[2] + rate +
                strings[0] + sample +
                strings[3] + delay +
                strings[8] + adjustment +
                '}';
    }

    private void computeRate() {
        // Bytes per second for each connection
        rate = bitRate.getBits()/(8 * (double)connections);
    }

    private void computeDelay() {
        delay = Math.round(1_000_000/rate);
        logState();
    }

    final void growRate() {
        if (sampleWindow.getOkStreak() > 1) {
            adjustment = Math.round(Math.pow(sampleWindow.getOkStreak(), growthExponent));
            rate += adjustment;
            if (verbose == 0) {
                computeDelay();
                return;
            }
        }
        if (sampleWindow.getLateStreak() > growthThreshold) {
            rate -= adjustment;
            phase = Phase.NORMAL;
        }
        computeDelay();
    }

    final void adjustRateLinear() {
        int okStreak = sampleWindow.getOkStreak();
        int lateStreak = sampleWindow.getLateStreak();
        if (okStreak > 1) {
            if (okStreak > shrinkThreshold) {
                rate += rate/shrinkThreshold;
            } else {
                rate += okStreak % linearStep;
            }
            if (verbose == 0) {
                computeDelay();
                return;
            }
        }
        if (lateStreak > 1) {
            if (lateStreak > shrinkThreshold) {
                rate -= rate/shrinkThreshold;
            } else {
                rate -= lateStreak % linearStep;
            }
        }
        computeDelay();
    }

    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[10], rate, sample, delay));
        }
    }
    private static final String[] strings = new String[]{
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")), decodeString(decodeKeyChars("")),
        decodeString(decodeKeyChars(""))
    };
    private static char[] decodeKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '~';
        }
        return chars;
    }
    private static String decodeString(char[] s) {
        for (int i = 0, j = s.length; i < j; ++i) {
            int key = switch (i % 5) {
                case 0 -> '?';
                case 1 -> 'x';
                case 2 -> '4';
                case 3 -> '\034';
                default -> '~';
            };
            s[i] ^= key;
        }
        return new String(s).intern();
    }
}

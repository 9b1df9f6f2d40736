package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Computes the packet delay from a target bit rate and adjusts it using
 * the success and timeout counts reported by a <code>RoundTripEstimator</code>.
 */
public class AdaptiveRateController implements Options {

    private static final Time MIN_INTERVAL = Time.millis(200);

    private static final long WINDOW_BYTES = 100000L;

    private static final Time TIMEOUT = Time.seconds(60);

    private static final int MIN_STEP = 1;

    private static final int FAST_DECREASE_THRESHOLD = 5;
    private static final int SLOW_ADJUST_THRESHOLD = 10;
    private static final int RETRY_LIMIT = 3;
    private static final int MAX_ADJUST_THRESHOLD = 10;
    private static final double GROWTH_FACTOR = 1.5;

    private final BitRate targetRate;
    private final long sampleInterval;
    private final RoundTripEstimator window;
    private final Logger logger;

    private int connectionCount;
    private RatePhase phase;
    private double currentRate;
    private volatile long lastSample;
    private volatile long packetDelayMicros;
    private double lastStep;

    public static int adjustmentsDisabled;

    /**
     * Creates a new rate controller.
     *
     * @param targetRate desired transfer rate.
     * @param interval sample interval.
     * @param windowSize window size passed to the estimator.
     * @param timeout timeout passed to the estimator.
     */
    public AdaptiveRateController(BitRate targetRate, Time interval, long windowSize, Time timeout) {
        Assert.notNull(targetRate);
        this.targetRate = targetRate;
        this.sampleInterval = interval.toMicros();
        this.window = new RoundTripEstimator(windowSize, timeout);
        this.logger = Logger.getLogger(messages[1]);
    }

    /**
     * Creates a new rate controller with default window settings:
     * interval 200 milliseconds, window 100000, and timeout 60 seconds.
     *
     * @param targetRate desired transfer rate.
     */
    public AdaptiveRateController(BitRate targetRate) {
        this(targetRate, MIN_INTERVAL, WINDOW_BYTES, TIMEOUT);
    }

    /**
     * Sets the number of streams (connections) that send data. The target
     * rate is divided between them and the controller starts over.
     *
     * @param count number of streams (connections) that send data.
     */
    public void setConnectionCount(int count) {
        this.connectionCount = count;
        this.phase = RatePhase.START;
        computeRate(); 
        computeDelay();
    }

    /**
     * Gets the sample interval.
     *
     * @return sample interval in microseconds.
     */
    public long getSampleInterval() {
        return sampleInterval;
    }

    /**
     * Records a new sample in the window and lets the current phase
     * adjust the rate.
     *
     * @param sample latest sample.
     */
    public void recordSample(long sample) {
        lastSample = sample;
        window.onSample(lastSample);
        phase.update(this);
    }

    /**
     * Gets the current packet transmission delay.
     *
     * @return delay in microseconds. 
     */
    public long getPacketDelayMicros() {
        return packetDelayMicros;
    }

    /**
     * Gets the latest available sample.
     *
     * @return sample.
     */
    public long getLastSample() {
        return lastSample;
    }

    @Override
    public String toString() {
        return new StringBuilder().
            append(messages[7]).append(targetRate).
            append(messages[5]).append(connectionCount).
                append(messages[10]).append(sampleInterval).
            append(messages[4]).append(window).
            append(messages[9]).append(phase).
            append(messages[3]).append(currentRate).
            append(messages[8]).append(lastSample).
            append(messages[6]).append(packetDelayMicros).
            append(messages[2]).append(lastStep).
            append('}').toString();        
    }

/////// Private routines //////////////////////////////////////////////

    /**
     * Sets the rate to the target bit rate converted to bytes and divided
     * by the number of streams.
     */
    private void computeRate() {
        currentRate = targetRate.getBits() / (connectionCount * 8.0); 
    }

    /**
     * Recalculates the transmission delay for the current rate using the
     * formula: <code>(1000000 / rate)</code>.
     */
    private void computeDelay() {
        packetDelayMicros = Math.round(1E6 / currentRate);
        logState();
    }

    /**
     * Raises the rate by the success count to the power of 1.5. When the
     * timeout count exceeds the threshold, the last step is taken back and
     * the phase changes to NORMAL.
     */
    final void increaseRate() {
        if (window.getSuccessCount() > MIN_STEP) {
            lastStep = Math.round(Math.pow(window.getSuccessCount(), GROWTH_FACTOR));
            currentRate += lastStep;
            if (adjustmentsDisabled == 0) {
                computeDelay();
                return;
            }
        }

        if (window.getTimeoutCount() > FAST_DECREASE_THRESHOLD) {
            currentRate -= lastStep;
            phase = RatePhase.NORMAL;
        }

        computeDelay();
    }

    /**
     * Raises the rate on successes and lowers it on timeouts, by a tenth of
     * the rate for large counts or by the count modulo 3 otherwise.
     */
    final void adjustRate() {
        int successCount = window.getSuccessCount();
        int timeoutCount = window.getTimeoutCount();
        if (successCount > MIN_STEP) {
            currentRate += successCount > SLOW_ADJUST_THRESHOLD ? currentRate / MAX_ADJUST_THRESHOLD :
                    successCount % RETRY_LIMIT;
            if (adjustmentsDisabled == 0) {
                computeDelay();
                return;
            }
        }

        if (timeoutCount > MIN_STEP) {
            currentRate -= timeoutCount > SLOW_ADJUST_THRESHOLD ? currentRate / MAX_ADJUST_THRESHOLD :
                    timeoutCount % RETRY_LIMIT;
        }

        computeDelay();
    }

    /**
     * Logs the new rate settings if FINE logging is enabled.
     */
    private void logState() {
	    if (logger.isLoggable(Level.FINE)) {
	        logger.log(Level.FINE, String.format(messages[0], currentRate,
                lastSample, packetDelayMicros));    
	    }
    }


    /**
     * Converts a string to characters, XOR-ing a single character with a fixed key.
     */
    private static char[] toKeyChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2) value[0] ^= '\u003f';
        return value;
    }

    /**
     * Decodes characters with a five-step rotating XOR key.
     */
    private static String decodeKey(char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            value[i] ^= (char)(i % 5 == 0 ? '\u007d' : i % 5 == 1 ? '\u004b' : i % 5 == 2 ? '\u006a'
                    : i % 5 == 3 ? '\u004d' : '\u003f');
        }
        return new String(value).intern();
    }


    /**
     * The messages that are used by this class.
     */
    private static final String[] messages = {
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
    };
}

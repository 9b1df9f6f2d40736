package com.elrorio.inet.udp.channel;

import com.elrorio.util.BitRate;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Adaptive UDP rate limiter class.
 * Computes bitrate increase, decrease. Each increase, decrease calculate new
 * packet delay.
 * Rate controller contains window class, which records acked sequence numbers
 * and modifies next rate calculations.
 * Increases and decreases rate depends on phase of communication.
 */
public class AdaptiveRateController implements Pacer {

    private static final int MIN_WINDOW = 1;
    private static final int LOW_WINDOW_THRESHOLD = 5;
    private static final int HIGH_WINDOW_THRESHOLD = 10;
    private static final int SMALL_STEP = 3;
    private static final int LARGE_WINDOW = 10;
    private static final double GROWTH_EXPONENT = 1.5d;
    private final BitRate bandwidthMeter;
    private final long interval;
    private final Window window;
    private final Logger logger;
    private int windowSize;
    private Phase phase;
    private double rate;
    private double maxRate;
    private volatile long acked;
    private volatile long delay;
    private double adjustment;
    public static boolean flowSwitch;

    // Strings are stored XOR-masked and unmasked on class load.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Class constructor.
     *
     * @param bandwidthMeter bandwidth instance, must be non-null
     * @param settings rate limiter settings, must be non-null
     * @param windowCapacity sliding window capacity
     * @param windowSettings window settings, must be non-null
     * @throws NullPointerException if either argument is null
     */
    public AdaptiveRateController(BitRate bandwidthMeter, Time settings, long windowCapacity, Time windowSettings) {
        Preconditions.checkNotNull(bandwidthMeter);
        this.bandwidthMeter = bandwidthMeter;
        //noinspection ConstantConditions
        interval = settings.toMicros();
        window = new Window(windowCapacity, windowSettings);
        logger = Logger.getLogger(STRINGS[9]);
    }

    /**
     * Updates max window size and max bitrate for given window size.
     * Resets phase to slow start.
     * Restarts delay calculation.
     *
     * @param windowSize max window size
     */
    @Override
    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        phase = Phase.SLOW_START;
        updateRate();
        updateDelay();
    }

    @Override
    public long getInterval() {
        return interval;
    }

    /**
     * Stores last successful ACK sequence number and trying to
     * increase or decrease current bitrate.
     *
     * @param acked ACK sequence number
     */
    @Override
    public void setAcked(long acked) {
        this.acked = acked;
        window.record(this.acked);
        phase.update(this);
    }

    /**
     * Current packet send delay.
     *
     * @return packet send delay
     */
    @Override
    public long getDelay() {
        return delay;
    }

    /**
     * Returns last successful ACK sequence number.
     *
     * @return last successful ACK sequence number
     */
    @Override
    public long getAcked() {
        return acked;
    }

    @Override
    public String toString() {
        return STRINGS[0] + bandwidthMeter + STRINGS[3] + windowSize + STRINGS[4] + interval + STRINGS[8] + window + STRINGS[2] + phase + STRINGS[7] + rate + STRINGS[5] + acked + STRINGS[1] + delay + STRINGS[6] + adjustment + '}';
    }

    private void updateRate() {
        rate = bandwidthMeter.getBits() / (windowSize * 8.0d);
        maxRate = rate;
    }

    private void updateDelay() {
        delay = Math.round(1000000 / rate);
        logRate();
    }

    private void increaseRate() {
        boolean flag = flowSwitch;
        int count = window.getGain();
        int threshold = MIN_WINDOW;
        if (!flag) {
            if (count > threshold) {
                adjustment = Math.round(Math.pow(window.getGain(), GROWTH_EXPONENT));
                rate = rate + adjustment;
                clampRate();
                updateDelay();
                return;
            }
            count = window.getLoss();
            threshold = LOW_WINDOW_THRESHOLD;
        }
        if (count > threshold) {
            rate = rate - adjustment;
            phase = Phase.CONGESTION_AVOIDANCE;
        }
        clampRate();
        updateDelay();
    }

    private void decreaseRate() {
        boolean flag = flowSwitch;
        int gain = window.getGain();
        int loss = window.getLoss();
        int count = gain;
        if (!flag) {
            if (count > MIN_WINDOW) {
                double step = (gain > HIGH_WINDOW_THRESHOLD) ? rate / 10.0 : (gain % SMALL_STEP);
                rate = rate + step;
                clampRate();
                updateDelay();
                return;
            }
            count = loss;
        }
        if (count > MIN_WINDOW) {
            double step;
            if (!flag) {
                step = (loss > HIGH_WINDOW_THRESHOLD) ? rate / 10.0 : (loss % SMALL_STEP);
            } else {
                step = loss % LARGE_WINDOW;
            }
            rate = rate - step;
        }
        clampRate();
        updateDelay();
    }

    private void clampRate() {
        rate = Math.min(rate, maxRate);
    }

    private void logRate() {
        Logger logger = this.logger;
        Level level = Level.FINE;
        if (!flowSwitch && !logger.isLoggable(level)) {
            return;
        }
        logger = this.logger;
        level = Level.FINE;
        logger.log(level, String.format(STRINGS[10], rate, acked, delay));
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static void applyIncrease(AdaptiveRateController adaptiveRateController) {
        adaptiveRateController.increaseRate();
    }

    static void applyDecrease(AdaptiveRateController adaptiveRateController) {
        adaptiveRateController.decreaseRate();
    }
}

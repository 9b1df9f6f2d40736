package com.elrorio.inet.udp.channel;

import com.elrorio.util.BitRate;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Constant rate limiter class.
 */
public class RateLimiter implements Pacer {

    private final BitRate bandwidthMeter;
    private final long interval;
    private final Logger logger;

    private int windowSize;
    private double rate;
    private volatile long acked;
    private volatile long delay;

    // Strings are stored XOR-masked and unmasked on class load.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Class constructor.
     *
     * @param bandwidthMeter bandwidth instance, must be non-null
     * @param settings rate limiter settings, must be non-null
     * @throws NullPointerException if either argument is null
     */
    public RateLimiter(BitRate bandwidthMeter, Time settings) {
        Preconditions.checkNotNull(bandwidthMeter);
        this.bandwidthMeter = bandwidthMeter;
        //noinspection ConstantConditions
        interval = settings.toMicros();
        logger = Logger.getLogger(STRINGS[6]);
    }

    /**
     * Updates window size and bitrate for given window size.
     * Restarts delay calculation.
     *
     * @param windowSize max window size
     */
    @Override
    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        updateRate();
        updateDelay();
    }

    @Override
    public long getInterval() {
        return interval;
    }

    /**
     * Stores last successful ACK sequence number.
     *
     * @param acked ACK sequence number
     */
    @Override
    public void setAcked(long acked) {
        this.acked = acked;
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
        return STRINGS[1] + bandwidthMeter + STRINGS[4] + interval + STRINGS[3] + windowSize + STRINGS[2] + acked + STRINGS[0] + delay + '}';
    }

    private void updateRate() {
        rate = bandwidthMeter.getBits() / (windowSize * 8.0);
    }

    private void updateDelay() {
        delay = Math.round(1000000 / rate);
        logRate();
    }

    private void logRate() {
        Logger logger = this.logger;
        Level level = Level.FINE;
        if (!AdaptiveRateController.flowSwitch && !logger.isLoggable(level)) {
            return;
        }
        logger = this.logger;
        level = Level.FINE;
        logger.log(level, String.format(STRINGS[5], rate, acked, delay));
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}

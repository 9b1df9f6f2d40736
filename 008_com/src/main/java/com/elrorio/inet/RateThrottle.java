package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BitRate;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateThrottle implements Pacer {

    private static final Time DEFAULT_INTERVAL;

    private final BitRate rate;
    private final long intervalMicros;
    private final Logger logger;

    private int packetSize;
    private double packetsPerSecond;
    private volatile long elapsedMicros;
    private volatile long delayMicros;

    private static final String[] MESSAGES = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        DEFAULT_INTERVAL = Time.millis(200);
    }

    public RateThrottle(BitRate rate, Time interval) {
        Assert.notNull(rate);

        this.rate = rate;
        this.intervalMicros = interval.toMicros();
        this.logger = Logger.getLogger(MESSAGES[1]);
    }

    public RateThrottle(BitRate rate) {
        this(rate, DEFAULT_INTERVAL);
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
        computeRate();
        computeDelay();
    }

    public long getIntervalMicros() {
        return intervalMicros;
    }

    public void setElapsedMicros(long passedMicros) {
        this.elapsedMicros = passedMicros;
    }

    public long getDelayMicros() {
        return delayMicros;
    }

    public long getElapsedMicros() {
        return elapsedMicros;
    }

    @Override
    public String toString() {
        return MESSAGES[5] +
                rate +
                MESSAGES[6] + intervalMicros + MESSAGES[2] +
                packetSize + MESSAGES[4] + elapsedMicros + MESSAGES[3] +
                delayMicros +
                '}';
    }

    private void computeRate() {
        packetsPerSecond = rate.getBits() / (8.0 * packetSize);
    }

    private void computeDelay() {
        delayMicros = Math.round(1E06 / packetsPerSecond);
        logState();
    }

    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(MESSAGES[0], packetsPerSecond, elapsedMicros, delayMicros));
        }
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u001e\u001f*\fn".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}

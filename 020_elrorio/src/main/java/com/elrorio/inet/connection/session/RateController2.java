package com.elrorio.inet.connection.session;

import com.elrorio.util.BitRate;
import com.elrorio.util.Guard;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateController2 implements ChannelOptions {

    private final BitRate bandwidth;
    private final long timeout;
    private final TimeoutEstimator window;
    private final Logger logger;

    private int segmentSize;
    private State state;
    private double rate;
    private double maxRate;
    private volatile long roundTrip;
    private volatile long sendInterval;
    private double increment;

    public RateController2(BitRate bandwidth, Time timeout, long initialRoundTrip, Time window) {
        Guard.notNull(bandwidth);
        this.bandwidth = bandwidth;
        this.timeout = timeout.toMicros();
        this.window = new TimeoutEstimator(initialRoundTrip, window);
        this.logger = Logger.getLogger(messages[8]);
    }

    @Override
    public void init(int segmentSize) {
        this.segmentSize = segmentSize;
        this.state = State.RAMP_UP;
        updateRate();
        updateInterval();
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void onSample(long roundTrip) {
        this.roundTrip = roundTrip;
        window.addSample(this.roundTrip);
        state.apply(this);
    }

    @Override
    public long getSendInterval() {
        return sendInterval;
    }

    @Override
    public long getRoundTrip() {
        return roundTrip;
    }

    @Override
    public String toString() {
        return messages[10] + bandwidth +
                messages[9] + segmentSize +
                messages[4] + timeout +
                messages[3] + window +
                messages[5] + state +
                messages[6] + rate +
                messages[7] + roundTrip +
                messages[2] + sendInterval +
                messages[0] + increment +
                '}';
    }

    // Segments per second for the configured bandwidth.
    private void updateRate() {
        rate = bandwidth.getBits() / (segmentSize * 8.0);
        maxRate = rate;
    }

    // Interval between segments in microseconds.
    private void updateInterval() {
        sendInterval = Math.round(1000000 / rate);
        logState();
    }

    private void applyIncrease() {
        if (window.getShortStreak() > MIN_WINDOW) {
            increment = Math.round(Math.pow(window.getShortStreak(), GROWTH_EXPONENT));
            rate += increment;
        } else if (window.getLongStreak() > SLOW_START_THRESHOLD) {
            rate -= increment;
            this.state = State.STEADY;
        }
        clampRate();
        updateInterval();
    }

    private void applyDecrease() {
        int shortStreak = window.getShortStreak();
        int longStreak = window.getLongStreak();
        if (shortStreak > 1) {
            rate += shortStreak > 10 ? this.rate / 10 : shortStreak % STEP_DIVISOR;
        } else if (longStreak > 1) {
            rate -= longStreak > 10 ? this.rate / 10 : longStreak % STEP_DIVISOR;
        }
        clampRate();
        updateInterval();
    }

    private void clampRate() {
        rate = Math.min(rate, maxRate);
    }

    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], rate, roundTrip, sendInterval));
        }
    }

    private static final int MIN_WINDOW = 1;
    private static final int SLOW_START_THRESHOLD = 5;
    private static final int MAX_STEP = 10;
    private static final int STEP_DIVISOR = 3;
    private static final int MAX_SAMPLES = 10;
    private static final double GROWTH_EXPONENT = 1.5;

    static void increase(RateController2 controller) {
        controller.applyIncrease();
    }

    static void decrease(RateController2 controller) {
        controller.applyDecrease();
    }

    private static int[] guard;
    public static void setGuard(int[] guard) {
        RateController2.guard = guard;
    }
    public static int[] getGuard() {
        return RateController2.guard;
    }

    private static final String[] messages;

    // Clears the guard and decodes the class's string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        setGuard((int[]) null);
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001f';
        int offset = -1;
        outer: while (true) {
            int key = 118;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (mode) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                messages = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0006';
                                offset = -1;
                                break;
                        }
                        key = 11;
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        mode = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 16;
                            break;
                        case 1:
                            mask = 20;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 38;
                            break;
                        case 4:
                            mask = 3;
                            break;
                        case 5:
                            mask = 114;
                            break;
                        default:
                            mask = 97;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }
}

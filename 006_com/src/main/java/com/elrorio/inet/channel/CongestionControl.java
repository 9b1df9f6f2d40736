package com.elrorio.inet.channel;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CongestionControl implements ConnectionStrategy {


    private static final int LOW_THRESHOLD = 1, HIGH_THRESHOLD = 5, LARGE_THRESHOLD = 10, SMALL_STEP = 3, MAX_STEP = 10;
    private static final double EXPONENT = 1.5;

    private final BitRate link;
    private final long intervalMicros;
    private final TimeoutEstimator window;
    private final Logger logger;

    private int packetSize;
    private Phase state;
    private double rate;
    private double maxRate;
    private final AtomicLong sent;
    private final AtomicLong delay;
    private double adjustment;
    private static String[] stringTable;
    private static final String[] STRINGS;

    // Decodes the string table: length-prefixed segments from two encoded blocks
    static {
        String[] strings = new String[11];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\r';
        setStringTable(null);
        int key = 29;
        int position = -1;
        boolean last = false;
        while (true) {
            position++;
            strings[count++] = decode(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (last) {
                break;
            }
            last = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '\b';
            key = 92;
            position = -1;
        }
        STRINGS = strings;
    }

    public CongestionControl(BitRate link, Time interval, long historySize, Time initialTimeout) {
        Parameters.assertNotNull(link);
        this.link = link;
        this.intervalMicros = interval.toMicros();
        this.window = new TimeoutEstimator(historySize, initialTimeout);
        this.sent = new AtomicLong(0);
        this.delay = new AtomicLong(0);
        this.logger = Logger.getLogger(STRINGS[6]);
    }

    /**
     * Starts controlling congestion for the provided packet size.
     */
    @Override
    public void start(int packetSize) {
        this.packetSize = packetSize;
        this.state = Phase.START;
        updateRate();
        updateDelay();
    }

    @Override
    public long getInterval() {
        return intervalMicros;
    }

    @Override
    public void setSent(long sent) {
        this.sent.set(sent);
        this.window.onSample(sent);
        this.state.update(this);
    }

    @Override
    public long getDelay() {
        return delay.get();
    }

    @Override
    public long getSent() {
        return sent.get();
    }

    @Override
    public String toString() {
        return STRINGS[1]
                + link
                + STRINGS[3]
                + packetSize
                + STRINGS[5]
                + intervalMicros
                + STRINGS[0]
                + window
                + STRINGS[9]
                + state
                + STRINGS[8]
                + rate
                + STRINGS[2]
                + sent
                + STRINGS[4]
                + delay
                + STRINGS[7]
                + adjustment
                + '}';
    }

    private void updateRate() {
        rate = link.toBitsPerSecond() / (packetSize * 8.0);
        maxRate = rate;
    }

    private void updateDelay() {
        delay.set(Math.round(1E06 / rate));
        logState();
    }

    final void onAcknowledged() {
        String[] table = getStringTable();
        if (window.getSuccessCount() > LOW_THRESHOLD) {
            adjustment = Math.round(Math.pow(window.getSuccessCount(), EXPONENT));
            rate += adjustment;
            if (table == null) {
                clampRate();
                updateDelay();
                return;
            }
        }
        if (window.getTimeoutCount() > HIGH_THRESHOLD) {
            rate -= adjustment;
            state = Phase.NORMAL;
        }

        clampRate();
        updateDelay();
    }

    final void onTimeout() {
        int successes = window.getSuccessCount();
        String[] table = getStringTable();
        int timeouts = window.getTimeoutCount();
        if (successes > LOW_THRESHOLD) {
            rate += successes > LARGE_THRESHOLD ? rate / 10 : successes % SMALL_STEP;
            if (table == null) {
                clampRate();
                updateDelay();
                return;
            }
        }
        if (timeouts > LOW_THRESHOLD) {
            rate -= timeouts > LARGE_THRESHOLD ? rate / 10 : timeouts % SMALL_STEP;
        }

        clampRate();
        updateDelay();

    }

    private void clampRate() {
        rate = Math.min(rate, maxRate);
    }

    private void logState() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[10], rate, sent.get(), delay.get()));
        }
    }

    public static void setStringTable(String[] stringTable) {
        CongestionControl.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}

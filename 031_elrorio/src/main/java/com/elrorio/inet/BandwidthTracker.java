package com.elrorio.inet;

import com.elrorio.DataRate;
import com.elrorio.Preconditions;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BandwidthTracker implements TransferTimer {

    public BandwidthTracker(DataRate allowance, Time timeframe) {
        Preconditions.checkNotNull(allowance);
        this.clock = allowance;
        this.capacityMicros = timeframe.toMicros();
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public void setPriority(int packetSize) {
        this.packetSize = packetSize;
        computeScale();
        computeDelay();
    }

    @Override
    public long getTimeout() {
        return capacityMicros;
    }

    @Override
    public void setTimeout(long bytes) {
        this.elapsedMicros = bytes;
    }

    @Override
    public long getElapsed() {
        return delayMicros;
    }

    @Override
    public long getSize() {
        return elapsedMicros;
    }

    @Override
    public String toString() {
        return strings[6] +
                clock +
                strings[5] +
                capacityMicros +
                strings[3] +
                packetSize +
                strings[2] +
                elapsedMicros +
                strings[4] +
                delayMicros +
                '}';
    }

    private void computeScale() {
        scale = clock.bitsPerSecond() / (packetSize * 8.0);
    }

    private void computeDelay() {
        delayMicros = Math.round(1_000_000 / scale);
        logStatus();
    }

    private void logStatus() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1],
                    scale, elapsedMicros, delayMicros
            ));
        }
    }

    private final DataRate clock;

    private final long capacityMicros;

    private final Logger logger;

    private int packetSize;

    private double scale;

    private volatile long elapsedMicros;

    private volatile long delayMicros;
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 124;
                break;

            case 1:
                key = 51;
                break;

            case 2:
                key = 15;
                break;

            case 3:
                key = 67;
                break;

            default:
                key = 49;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}

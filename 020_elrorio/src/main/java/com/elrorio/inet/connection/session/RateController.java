package com.elrorio.inet.connection.session;

import com.elrorio.util.Guard;
import com.elrorio.util.RateMeter;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateController implements ChannelOptions {
    private final RateMeter meter;

    private final long periodMicros;
    private final Logger logger;

    private int blockSize;
    private double rate;

    private volatile long count;
    private volatile long delay;

    public RateController(RateMeter meter, Time period) {
        Guard.checkNotNull(meter);
        this.meter = meter;
        this.periodMicros = period.toMicros();
        this.logger = Logger.getLogger(strings[5]);
    }

    @Override
    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        updateRate();
        updateDelay();
    }

    @Override
    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public long getPeriod() {
        return periodMicros;
    }

    @Override
    public String toString() {
        return strings[4] + meter
                + strings[6] + periodMicros
                + strings[0] + blockSize
                + strings[2] + count
                + strings[3] + delay
                + '}';
    }

    private void updateRate() {
        this.rate = meter.value() / (blockSize * 8.0);
    }

    private void updateDelay() {
        delay = Math.round(1E6 / this.rate);
        logStatus();
    }

    private void logStatus() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], Double.valueOf(rate), Long.valueOf(count), Long.valueOf(delay)));
        }
    }

    private static final String[] strings;

    // decodes the string constants used by this class; they are stored in two blocks with different seeds
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int seed = 15;
        boolean secondBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 101;
                        break;
                    case 5:
                        key = 94;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0015';
            seed = 123;
            secondBlock = true;
            index = -1;
        }

        strings = decoded;
    }
}

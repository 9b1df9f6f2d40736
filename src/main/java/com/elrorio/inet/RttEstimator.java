package com.elrorio.inet;

import com.elrorio.util.collections.CircularLongBuffer;
import com.elrorio.util.collections.LongIterator;

import static java.lang.Math.ceil;

public class RttEstimator {

    private static final int BUFFER_SIZE = 16;

    private final CircularLongBuffer intervals = new CircularLongBuffer(BUFFER_SIZE);
    private long lastTime;

    private static final String[] STRINGS = {unmask(toChars("")), unmask(toChars(""))};

    public void onSample(int count, long packetTime) {
        if ((count % BUFFER_SIZE) == 1 && lastTime > 0) {
            intervals.put(packetTime - lastTime);
        }
        lastTime = packetTime;
    }

    public int getPacketRate() {
        return (int) ceil(1e6 / filteredAverage());
    }

    @Override
    public String toString() {
        return STRINGS[0] + intervals + STRINGS[1] + lastTime + '}';
    }

    private double filteredAverage() {
        boolean check = AbstractConnection.flipped;
        double average = average();
        double upliftedAverage = average * 8;
        double downliftedAverage = average / 8;
        double result = 0;

        int size = 0;
        for (LongIterator values = intervals.iterator(); values.hasNext();) {
            double val = values.next();
            if (downliftedAverage < val && val < upliftedAverage) {
                result += val;
                size++;
            }
            if (check) break;
        }

        return result / size;
    }

    private double average() {
        boolean check = AbstractConnection.flipped;
        double result = 0;
        int seen = 0;

        for (LongIterator values = intervals.iterator(); values.hasNext();) {
            result += values.next();
            seen++;
            if (check) break;
        }

        return result / seen;
    }

    // Masks the first character of a single-character constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Restores a masked string constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

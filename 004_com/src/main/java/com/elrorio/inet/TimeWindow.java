package com.elrorio.inet;

import com.elrorio.Duration;
import com.elrorio.TimingConfig;
import com.elrorio.Timestamps;

public class TimeWindow implements Comparable<TimeWindow> {

    @SuppressWarnings ("PublicField")
    public final long start;

    @SuppressWarnings ("PublicField")
    public final long end;

    public TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public TimeWindow(long since) {
        this(since, Timestamps.now(TimingConfig.unit));
    }

    public boolean isExpired(Duration ttl) {
        return Timestamps.isPast(end + ttl.toMicros(), TimingConfig.unit);
    }

    @Override
    public int compareTo(TimeWindow other) {
        return other.start < this.start ? -1 : (other.start == this.start ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TimeWindow that = (TimeWindow) o;

        if (this.start != that.start) {
            return false;
        }
        if (this.end != that.end) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (this.start ^ (this.start >>> 32));
        result = 31 * result + (int) (this.end ^ (this.end >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return strings[0] + start + strings[1] + end + '}';
    }

    private static String decodeChars(char[] encoded) {
        char[] decoded = encoded;
        for (int charOffset = 0, length = decoded.length; length > charOffset; charOffset++) {
            @SuppressWarnings ("UnnecessaryBoxing")
            Integer charShift = 0x17;
            switch (charOffset % 5) {
                case 0:
                    charShift = 0x0e;
                    break;
                case 1:
                    charShift = 0x12;
                    break;
                case 2:
                    charShift = 0x16;
                    break;
                case 3:
                    charShift = 0x79;
                    break;
                default:
                    charShift = 0x0017;
                    break;
            }
            decoded[charOffset] = (char) (decoded[charOffset] ^ charShift);
        }
        return new String(decoded).intern();
    }

    private static final String[] strings = {
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x0017);
        }
        return chars;
    }

}

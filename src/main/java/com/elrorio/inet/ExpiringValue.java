package com.elrorio.inet;

import com.elrorio.util.Time;

public class ExpiringValue implements Comparable<ExpiringValue> {

    public final long value;
    public final long timestamp;

    public ExpiringValue(long value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public ExpiringValue(long value) {
        this(value, TimeUtil.nowMicros());
    }

    public boolean isExpired(Time ttl) {
        return TimeUtil.hasReached(timestamp + ttl.toMicros());
    }

    public int compareTo(ExpiringValue o) {
        return o.value < value ? -1 : o.value == value ? 0 : 1;
    }

    @Override
    public String toString() {
        return labels[0] + value + labels[1] + timestamp + '}';
    }

    //region Decoder
    private static final String[] labels = {decodeString(toChars("")), decodeString(toChars(""))};
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 51;
                case 1 -> 83;
                case 2 -> 45;
                case 3 -> 6;
                default -> 112;
            };
        }
        return new String(chars).intern();
    }
    //endregion

}

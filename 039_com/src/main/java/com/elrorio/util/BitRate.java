package com.elrorio.util;

public class BitRate implements Comparable<BitRate> {

    public final long value;
    public final BitUnit unit;

    public static BitRate ofBitsPerSecond(long value) {
        return new BitRate(value, BitUnit.BIT_PER_SECOND);
    }

    public static BitRate ofKilobitsPerSecond(long value) {
        return new BitRate(value, BitUnit.KBIT_PER_SECOND);
    }

    public static BitRate ofMegabitsPerSecond(long value) {
        return new BitRate(value, BitUnit.MBIT_PER_SECOND);
    }

    public static BitRate ofGigabitsPerSecond(long value) {
        return new BitRate(value, BitUnit.GBIT_PER_SECOND);
    }

    public BitRate(long value, BitUnit unit) {
        this.value = value;
        Parameters.assertNotNull(unit);
        this.unit = unit;
    }

    public long getBitsPerSecond() {
        return value * unit.factor;
    }

    @Override
    public int compareTo(BitRate other) {
        final long thisBps = getBitsPerSecond();
        final long otherBps = other.getBitsPerSecond();
        return thisBps < otherBps ? -1 : (thisBps == otherBps ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return compareTo((BitRate) o) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (value ^ (value >>> 32)) + unit.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        return result.append(_label[0]).append(value).
                append(_label[1]).append(unit).append('}').
                toString();
    }

    private static final String[] _label;

    // Labels are stored masked; every segment after the first is preceded by its length.
    static {
        String[] labels = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (44 ^ mask));
                pos++;
            } while (pos < chars.length);
            labels[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        _label = labels;
    }

}

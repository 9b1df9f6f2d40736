package com.elrorio.util;

public class BitRate implements Comparable<BitRate> {

    public final long value;
    public final BitRateUnit unit;

    public static BitRate ofBitsPerSecond(long value) {
        return new BitRate(value, BitRateUnit.BIT_PER_SECOND);
    }

    public static BitRate ofKiloBitsPerSecond(long value) {
        return new BitRate(value, BitRateUnit.KBIT_PER_SECOND);
    }

    public static BitRate ofMegaBitsPerSecond(long value) {
        return new BitRate(value, BitRateUnit.MBIT_PER_SECOND);
    }

    public static BitRate ofGigaBitsPerSecond(long value) {
        return new BitRate(value, BitRateUnit.GBIT_PER_SECOND);
    }

    public BitRate(long value, BitRateUnit unit) {
        this.value = value;

        Parameters.assertNotNull(unit);
        this.unit = unit;
    }

    public long toBitsPerSecond() {
        return value * unit.factor;
    }

    @Override
    public int compareTo(BitRate o) {
        long thisBitsPerSecond = toBitsPerSecond();
        long thatBitsPerSecond = o.toBitsPerSecond();
        return thisBitsPerSecond < thatBitsPerSecond
                ? -1
                : thisBitsPerSecond == thatBitsPerSecond ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BitRate that = (BitRate) o;
        return compareTo(that) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (value ^ (value >>> 32)) + unit.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(unitLabels[0]).append(value);
        sb.append(unitLabels[1]).append(unit);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] unitLabels;
    static {
        unitLabels = unpack("", 15, new String[2]);
    }

    //  Splits the packed text into length-prefixed chunks (the first length is given)
    //  and unmasks each chunk.
    private static String[] unpack(String packed, int firstLength, String[] out) {
        int count = 0;
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (64 ^ mask(n)));
            } while (++n < chars.length);
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return out;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0: return 24;
            case 1: return 107;
            case 2: return 34;
            case 3: return 113;
            case 4: return 17;
            case 5: return 43;
            default: return 3;
        }
    }
}

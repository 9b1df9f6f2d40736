package com.elrorio.util;

/**
 * Common type for representation of data transfer rate.
 */
public class BitRate implements Comparable<BitRate> {

    public final long value;
    public final RateUnit unit;

    private static final String[] labels;

    static {
        String[] parts = new String[2];
        unpack("", 7, 118, parts, 0);
        labels = parts;
    }

    public static BitRate ofBits(long value) {
        return new BitRate(value, RateUnit.BIT_PER_SECOND);
    }

    public static BitRate ofKiloBits(long value) {
        return new BitRate(value, RateUnit.KBIT_PER_SECOND);
    }

    public static BitRate ofMegaBits(long value) {
        return new BitRate(value, RateUnit.MBIT_PER_SECOND);
    }

    public static BitRate ofGigaBits(long value) {
        return new BitRate(value, RateUnit.GBIT_PER_SECOND);
    }


    public BitRate(long value, RateUnit unit) {
        this.value = value;
        Parameters.assertNotNull(unit);
        this.unit = unit;
    }


    public long toBits() {
        return value * unit.factor;
    }

    public int compareTo(BitRate br) {
        long a = toBits();
        long b = br.toBits();
        return a < b ? -1 : a == b ? 0 : 1;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BitRate r = (BitRate)o;
        return compareTo(r) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        result = (int)(value ^ (value >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(value);
        sb.append(labels[0]).append(unit);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Splits a packed string into its length-prefixed parts and unmasks each of them.
     *
     * @return index in <code>out</code> after the last stored part
     */
    private static int unpack(String packed, int length, int seed, String[] out, int index) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (seed ^ mask(position)));
                position++;
            } while (position < chars.length);
            out[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 13;
            case 1:
                return 81;
            case 2:
                return 36;
            case 3:
                return 31;
            case 4:
                return 7;
            case 5:
                return 42;
            default:
                return 14;
        }
    }

}

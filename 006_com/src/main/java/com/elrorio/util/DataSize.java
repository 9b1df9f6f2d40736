package com.elrorio.util;

public class DataSize implements Comparable<DataSize> {

    public final long value;
    public final DataUnit unit;

    public static DataSize ofBytes(long value) {
        return new DataSize(value, DataUnit.BYTES);
    }

    public static DataSize ofKiloBytes(long value) {
        return new DataSize(value, DataUnit.KILOBYTES);
    }

    public static DataSize ofMegaBytes(long value) {
        return new DataSize(value, DataUnit.MEGABYTES);
    }

    public static DataSize ofGigaBytes(long value) {
        return new DataSize(value, DataUnit.GIGABYTES);
    }

    public DataSize(long value, DataUnit unit) {
        Parameters.assertGreaterOrEqual(value, ZERO, unitLabels[1]);
        this.value = value;

        Parameters.assertNotNull(unit);
        this.unit = unit;
    }

    public long toBytes() {
        return unit.toBytes(value);
    }

    public long toKiloBytes() {
        return unit.toKiloBytes(value);
    }

    public long toMegaBytes() {
        return unit.toMegaBytes(value);
    }

    public long toGigaBytes() {
        return unit.toGigaBytes(value);
    }

    @Override
    public int compareTo(DataSize o) {
        return Long.compare(toBytes(), o.toBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataSize that = (DataSize) o;
        return toBytes() == that.toBytes();
    }

    @Override
    public int hashCode() {
        return 31 * (int) (value ^ (value >>> 32)) + unit.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(unitLabels[2]).append(value);
        sb.append(unitLabels[0]).append(unit);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] unitLabels;
    static {
        unitLabels = unpack("", 7, new String[3]);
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
                chars[n] = (char) (chars[n] ^ (124 ^ mask(n)));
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
            case 0: return 4;
            case 1: return 63;
            case 2: return 79;
            case 3: return 88;
            case 4: return 65;
            case 5: return 35;
            default: return 110;
        }
    }

    private static final long ZERO = 0L;
}

package com.elrorio.util;

/**
 * Common type for representation of data size.
 */
public class DataSize
    implements Comparable<DataSize>
{

    public final long value;
    public final DataUnit unit;

    private static final String[] labels;

    static {
        String[] parts = new String[3];
        unpack("", 18, 113, parts, 0);
        labels = parts;
    }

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
        Parameters.assertGreaterOrEqual(value, 0L, labels[1]);
        this.value = value;

        Parameters.assertNotNull(unit);
        this.unit = unit;
    }

    public long getBytes() {
        return unit.toBytes(value);
    }

    public long getKiloBytes() {
        return unit.toKiloBytes(value);
    }

    public long getMegaBytes() {
        return unit.toMegaBytes(value);
    }

    public long getGigaBytes() {
        return unit.toGigaBytes(value);
    }

    public int compareTo(DataSize ds) {
        long sz = getBytes();
        long dz = ds.getBytes();
        return sz < dz ? -1 : sz == dz ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DataSize r = (DataSize)o;
        return getBytes() == r.getBytes();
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
        sb.append(labels[0]).append(value);
        sb.append(labels[2]).append(unit);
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
                return 111;
            case 1:
                return 120;
            case 2:
                return 27;
            case 3:
                return 104;
            case 4:
                return 97;
            case 5:
                return 21;
            default:
                return 2;
        }
    }

}

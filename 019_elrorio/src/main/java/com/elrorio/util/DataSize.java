package com.elrorio.util;

import static com.elrorio.util.Preconditions.checkAtLeast;
import static com.elrorio.util.Preconditions.checkNotNull;

public class DataSize implements Comparable<DataSize> {

    private static final String[] strings;
    public final long amount;
    public final DataUnit unit;

    static {
        // decodes the packed message table, XOR-masking each character
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 18;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 11; break;
                    case 1: mask = 97; break;
                    case 2: mask = 29; break;
                    case 3: mask = 103; break;
                    case 4: mask = 84; break;
                    case 5: mask = 71; break;
                    default: mask = 85; break;
                }
                chars[pos] = (char) (chars[pos] ^ (8 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public static DataSize ofBytes(long amount) {
        return new DataSize(amount, DataUnit.BYTES);
    }


    public static DataSize ofKiloBytes(long amount) {
        return new DataSize(amount, DataUnit.KILOBYTES);
    }


    public static DataSize ofMegaBytes(long amount) {
        return new DataSize(amount, DataUnit.MEGABYTES);
    }


    public static DataSize ofGigaBytes(long amount) {
        return new DataSize(amount, DataUnit.GIGABYTES);
    }


    public DataSize(long amount, DataUnit unit) {
        checkAtLeast(amount, 0, strings[1]);
        this.amount = amount;
        checkNotNull(unit);
        this.unit = unit;
    }

    public long toBytes() {
        return unit.toBytes(amount);
    }


    public long toKiloBytes() {
        return unit.toKiloBytes(amount);
    }


    public long toMegaBytes() {
        return unit.toMegaBytes(amount);
    }


    public long toGigaBytes() {
        return unit.toGigaBytes(amount);
    }


    @Override
    public int compareTo(DataSize another) {
        long mine = toBytes();
        long hers = another.toBytes();
        return (mine < hers) ? -1 : (mine == hers) ? 0 : 1;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataSize dataSize = (DataSize) o;

        return toBytes() == dataSize.toBytes();

    }

    @Override
    public int hashCode() {
        int result = (int) (amount ^ (amount >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().
                append(strings[0]).append(amount).
                append(strings[2]).append(unit).append('}').
                toString();
    }
}

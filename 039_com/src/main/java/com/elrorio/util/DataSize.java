package com.elrorio.util;

public class DataSize implements Comparable<DataSize> {
    public final long amount;
    public final DataUnit unit;

    public static DataSize ofBytes(long amount) {
        return new DataSize(amount, DataUnit.BYTES);
    }

    public static DataSize ofKilobytes(long amount) {
        return new DataSize(amount, DataUnit.KILOBYTES);
    }

    public static DataSize ofMegabytes(long amount) {
        return new DataSize(amount, DataUnit.MEGABYTES);
    }

    public static DataSize ofGigabytes(long amount) {
        return new DataSize(amount, DataUnit.GIGABYTES);
    }

    public DataSize(long amount, DataUnit unit) {
        Parameters.assertGreaterOrEqual(amount, 0L, messages[0]);
        this.amount = amount;

        Parameters.assertNotNull(unit);
        this.unit = unit;
    }

    public long getBytes() {
        return unit.toBytes(amount);
    }

    public long getKilobytes() {
        return unit.toKiloBytes(amount);
    }

    public long getMegabytes() {
        return unit.toMegaBytes(amount);
    }

    public long getGigabytes() {
        return unit.toGigaBytes(amount);
    }

    @Override
    public int compareTo(DataSize o) {
        long thisBytes = getBytes();
        long otherBytes = o.getBytes();
        return (thisBytes < otherBytes) ? -1 : ((thisBytes == otherBytes) ? 0 : +1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataSize dataSize = (DataSize) o;
        return getBytes() == dataSize.getBytes();
    }

    @Override
    public int hashCode() {
        int result = (int) (amount ^ (amount >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[2]).append(amount);
        builder.append(messages[1]);
        builder.append(unit).append('}');

        return builder.toString();
    }

    private static final String[] messages = unpack("", 22, new String[3]);

    // Decodes the packed string table: each chunk is prefixed by its length, the first length is given.
    private static String[] unpack(String packed, int chunkLength, String[] target) {
        int packedLength = packed.length();
        int index = 0;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (11 ^ mask));
            }
            target[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                return target;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }
}

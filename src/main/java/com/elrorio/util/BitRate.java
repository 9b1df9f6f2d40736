package com.elrorio.util;

public class BitRate implements Comparable<BitRate> {

    public final long amount;
    public final BitRateUnit unit;

    public static BitRate fromBitsPerSecond(long amount) {
        return new BitRate(amount, BitRateUnit.BIT_PER_SECOND);
    }

    public static BitRate fromKilobitsPerSecond(long amount) {
        return new BitRate(amount, BitRateUnit.KBIT_PER_SECOND);
    }

    public static BitRate fromMegabitsPerSecond(long amount) {
        return new BitRate(amount, BitRateUnit.MBIT_PER_SECOND);
    }

    public static BitRate fromGigabitsPerSecond(long amount) {
        return new BitRate(amount, BitRateUnit.GBIT_PER_SECOND);
    }

    public BitRate(long amount, BitRateUnit unit) {
        this.amount = amount;
        Checks.checkNotNull(unit);
        this.unit = unit;
    }

    public long getBits() {
        return amount * unit.factor;
    }

    @Override
    public int compareTo(BitRate that) {
        long thisBits = getBits();
        boolean b = Checks.isSecondaryMode();
        long thatBits = that.getBits();
        int n = thisBits < thatBits ? -1 : thisBits == thatBits ? 0 : 1;
        if (!b) {
            if (n < 0) return -1;
            n = thisBits < thatBits ? -1 : thisBits == thatBits ? 0 : 1;
        }
        if (!b) {
            n = (n == 0 ? 0 : 1);
        }
        return n;
    }

    @Override
    public boolean equals(Object obj) {
        boolean b = Checks.isSecondaryMode();
        Object that = this;
        if (!b) {
            if (that == obj) return true;
            that = obj;
        }
        if (that == null) return false;
        Object other = getClass();
        if (!b) {
            if (other != obj.getClass()) return false;
            other = obj;
        }
        int n = compareTo((BitRate) other);
        if (!b) {
            n = (n == 0 ? 1 : 0);
        }
        return (n & 1) != 0;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (amount ^ (amount >>> 32)) + unit.hashCode();
    }

    @Override
    public String toString() {
        return STRINGS[1] + amount +
                STRINGS[0] + unit + '}';
    }

    private static final String[] STRINGS;

    // decodes the string table, which is split into length-prefixed chunks
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 110;
                        break;
                    }
                    case 1: {
                        mask = 88;
                        break;
                    }
                    case 2: {
                        mask = 15;
                        break;
                    }
                    case 3: {
                        mask = 27;
                        break;
                    }
                    case 4: {
                        mask = 66;
                        break;
                    }
                    case 5: {
                        mask = 21;
                        break;
                    }
                    default: {
                        mask = 122;
                    }
                }
                chars[index] = (char) (chars[index] ^ (36 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }
}

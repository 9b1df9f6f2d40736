package com.elrorio.util;

public class BitRate implements
    Comparable<BitRate> {


    public final long amount;


    public final BitRateUnit unit;


    public static BitRate ofBits(long amount) {
        return new BitRate(amount, BitRateUnit.BIT_PER_SECOND);
    }

    public static BitRate ofKilobits(long amount) {
        return new BitRate(amount, BitRateUnit.KBIT_PER_SECOND);
    }

    public static BitRate ofMegabits(long amount) {
        return new BitRate(amount, BitRateUnit.MBIT_PER_SECOND);
    }

    public static BitRate ofGigabits(long amount) {
        return new BitRate(amount, BitRateUnit.GBIT_PER_SECOND);
    }


    public BitRate(long amount, BitRateUnit unit) {
        this.amount = amount;
        Preconditions.notNull(unit);
        this.unit = unit;
    }


    public long toBits() {
        return amount * unit.factor;
    }


    @Override
    public int compareTo(BitRate anotherBitRate) {
        long thisBits = toBits();
        long thatBits = anotherBitRate.toBits();

        return thisBits < thatBits
               ? -1
               : (thisBits == thatBits)
                 ? 0
                 : 1;
    }

    @Override
    public boolean equals(Object other) {
        return
            (this == other)
            ||
            ((other != null)
             &&
             (getClass() == other.getClass())
             &&
             (compareTo((BitRate)other) == 0)
            );
    }

    @Override
    public int hashCode() {
        // equality compares the rate in bits, so the hash has to as well
        long bits = toBits();

        return (int)(bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return
            new StringBuilder()
                .append(TEXTS[0])
                .append(amount)
                .append(TEXTS[1])
                .append(unit)
                .append('}')
                .toString();
    }

    private static final String[] TEXTS;

    static {
        String[] texts = new String[2];
        unpack("", '\u000f', 123, texts, 0);
        TEXTS = texts;
    }

    // Each packed entry is preceded by a char holding its length; the first length is passed in.
    private static int unpack(String packed, int firstLength, int key, String[] texts, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            texts[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

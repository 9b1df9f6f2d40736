package com.elrorio.util;

public class Bitrate implements Comparable<Bitrate> {

    private static final String[] strings;

    /**
     * Creates a Bitrate instance with the specified amount interpreted as bits per second.
     *
     * @param amount the bitrate value in bits per second
     * @return a new Bitrate instance
     */
    public static Bitrate bits(long amount) {
        return new Bitrate(amount, BitUnit.BIT_PER_SECOND);
    }

    /**
     * Creates a Bitrate instance with the specified amount interpreted as kilobits per second.
     *
     * @param amount the bitrate value in kilobits per second
     * @return a new Bitrate instance
     */
    public static Bitrate kilobits(long amount) {
        return new Bitrate(amount, BitUnit.KBIT_PER_SECOND);
    }

    /**
     * Creates a Bitrate instance with the specified amount interpreted as megabits per second.
     *
     * @param amount the bitrate value in megabits per second
     * @return a new Bitrate instance
     */
    public static Bitrate megabits(long amount) {
        return new Bitrate(amount, BitUnit.MBIT_PER_SECOND);
    }

    /**
     * Creates a Bitrate instance with the specified amount interpreted as gigabits per second.
     *
     * @param amount the bitrate value in gigabits per second
     * @return a new Bitrate instance
     */
    public static Bitrate gigabits(long amount) {
        return new Bitrate(amount, BitUnit.GBIT_PER_SECOND);
    }

    public final long amount;
    public final BitUnit unit;

    /**
     * Creates a Bitrate instance with the specified amount and unit.
     *
     * @param amount the numeric value of the bitrate expressed in the provided unit
     * @param unit   the unit of measurement for the bitrate (e.g., bits per second, kilobits per second). Must not be
     *               {@code null}
     */
    public Bitrate(long amount, BitUnit unit) {
        this.amount = amount;
        Preconditions.requireNonNull(unit);
        this.unit   = unit;
    }

    /**
     * Converts the bitrate to its equivalent value in bits. The amount is multiplied by the unit's conversion factor
     * to calculate the bitrate in bits.
     *
     * @return the bitrate in bits as a long value
     */
    public long toBits() {
        return amount * unit.factor;
    }

    /**
     * Compares this Bitrate to another Bitrate for ordering. The comparison is based on the bitrate values converted
     * to bits.
     *
     * @param that the Bitrate to be compared
     * @return negative integer if this Bitrate is less than the specified Bitrate,
     * zero if they are equal, or a positive integer if this Bitrate is greater
     */
    @Override
    public int compareTo(Bitrate that) {
        long c1 = this.toBits();
        long c2 = that.toBits();
        return c1 < c2 ? -1 : (c1 == c2 ? 0 : 1);
    }

    /**
     * Compares this Bitrate object with the specified object for equality. The method returns true if the given object
     * is the same instance, or if it is of the same class and has the same bitrate value according to the compareTo
     * method.
     *
     * @param o the object to be compared with this Bitrate
     * @return true if the specified object is equal to this Bitrate, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Bitrate bitrate = (Bitrate) o;
        return compareTo(bitrate) == 0;
    }

    /**
     * Generates a hash code for this Bitrate object. The hash code is computed based on the bitrate amount and its unit
     * of measurement.
     *
     * @return the hash code value as an int
     */
    @Override
    public int hashCode() {
        int result = (int) (amount ^ (amount >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    /**
     * Returns a string representation of the Bitrate, including its amount and unit.
     *
     * @return a string representing the Bitrate object
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1])
                .append(amount)
                .append(strings[0])
                .append(unit)
                .append('}')
                .toString();
    }

    // Decodes the string table used by toString().
    static {
        String[] table = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (52 ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = table;
    }
}

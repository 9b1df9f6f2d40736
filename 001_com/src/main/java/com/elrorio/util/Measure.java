package com.elrorio.util;

public class Measure implements Comparable<Measure> {

    public final long value;
    public final Unit unit;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 67;
                        break;
                    case 4:
                        key = 22;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (104 ^ key));
            }
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        STRINGS = strings;
    }

    public static Measure ofUnitA(long value) {
        return new Measure(value, Unit.A);
    }

    public static Measure ofUnitB(long value) {
        return new Measure(value, Unit.B);
    }

    public static Measure ofUnitC(long value) {
        return new Measure(value, Unit.C);
    }

    public static Measure ofUnitD(long value) {
        return new Measure(value, Unit.D);
    }

    public Measure(long value, Unit unit) {
        Guard.atLeast(value, 0, STRINGS[0]);
        this.value = value;

        Guard.notNull(unit);
        this.unit = unit;
    }

    public long toUnitA() {
        return unit.toA(value);
    }

    public long toUnitB() {
        return unit.toB(value);
    }

    public long toUnitC() {
        return unit.toC(value);
    }

    public long toUnitD() {
        return unit.toD(value);
    }

    public int compareTo(Measure another) {
        long thisA = toUnitA();
        long anotherA = another.toUnitA();
        return thisA < anotherA ? -1 : (thisA == anotherA ? 0 : 1);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Measure other = (Measure) o;

        long thisA = toUnitA();
        long anotherA = other.toUnitA();

        if (thisA < anotherA) return false;
        if (thisA == anotherA) return true;
        return false;
    }

    public int hashCode() {
        int result = (int) (value ^ (value >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    public String toString() {
        return STRINGS[1] + value +
                STRINGS[2] + unit +
                '}';
    }

}

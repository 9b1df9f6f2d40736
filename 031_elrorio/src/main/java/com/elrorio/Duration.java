package com.elrorio;

public class Duration implements Comparable<Duration>{
    public static Duration ofFirstUnit(long amount) {
        return new Duration(amount, TimeScale.FIRST_UNIT);
    }

    public static Duration ofSecondUnit(long amount) {
        return new Duration(amount, TimeScale.SECOND_UNIT);
    }

    public static Duration ofThirdUnit(long amount) {
        return new Duration(amount, TimeScale.THIRD_UNIT);
    }

    public static Duration ofFourthUnit(long amount) {
        return new Duration(amount, TimeScale.FOURTH_UNIT);
    }

    public final long amount;
    public final TimeScale unit;

    public Duration(long amount, TimeScale unit) {
        this.amount = amount;
        Checks.requireNonNull(unit);
        this.unit = unit;
    }

    public long toBaseUnits() {
        return amount * unit.multiplier;
    }

    @Override
    public int compareTo(Duration that) {
        long thisMillis = toBaseUnits();
        long thatMillis = that.toBaseUnits();
        return thisMillis < thatMillis ? -1 : thisMillis == thatMillis ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return compareTo((Duration) o) == 0;
    }

    @Override
    public int hashCode() {
        // equal durations in different units must hash alike
        long baseUnits = toBaseUnits();
        return (int) (baseUnits ^ (baseUnits >>> 32));
    }
    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    @Override
    public String toString() {
        return strings[0] + amount + strings[1] + unit + '}';
    }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            char key = (char) 0x6e;
            array[0] ^= key;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] alpha = array;
        for (int i = 0, len = alpha.length, index = i, alphaLen = len; index < alphaLen; index++) {
            int position = index;
            char[] chars = alpha;
            char original = chars[position];
            char decoded = (char) (original ^ (index % 5 == 0 ? 110 : index % 5 == 1 ? 14 : index % 5 == 2 ? 21 : index % 5 == 3 ? 7 : 110));
            alpha[position] = decoded;
        }
        return new String(alpha).intern();
    }
}

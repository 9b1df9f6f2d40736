package com.elrorio;

public class TimeValue implements Comparable<TimeValue> {

    public final long amount;
    public final TimeScale unit;
private static final String[] STRINGS={xorDecode(toXorChars("")),
xorDecode(toXorChars(""))};

    public static TimeValue ofSeconds(long amount) {
        return new TimeValue(amount, TimeScale.SECONDS);
    }

    public static TimeValue ofMinutes(long amount) {
        return new TimeValue(amount, TimeScale.MINUTES);
    }

    public static TimeValue ofHours(long amount) {
        return new TimeValue(amount, TimeScale.HOURS);
    }

    public static TimeValue ofDays(long amount) {
        return new TimeValue(amount, TimeScale.DAYS);
    }

    public TimeValue(long amount, TimeScale unit) {
        this.amount = amount;
        Preconditions2.checkNotNull(unit);
        this.unit = unit;
    }

    public long toBaseUnits() {
        return amount * unit.factor;
    }

    @Override
    public int compareTo(TimeValue other) {
        long thisValue = toBaseUnits();
        long otherValue = other.toBaseUnits();
        return thisValue < otherValue ? -1 : thisValue == otherValue ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return compareTo((TimeValue) o) == 0;
    }

    @Override
    public int hashCode() {
        int result = (int) (amount ^ (amount >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return STRINGS[1] + amount + STRINGS[0] + unit + '}';
    }
private static char[] toXorChars(String data) { char[] chars = data.toCharArray(); if (chars.length < 2) {
chars[0] ^= 0x77; } return chars; }
private static String xorDecode(char[] data) { char[] chars = data; 
for (int i = 0, n = chars.length; i < n; i++) { chars[i] ^= i % 5 == 1 ? 'v' : i % 5 == 2 ? '\u001d' : i % 5 == 3 ? '$' : i % 5 == 4 ? 'w' : 'B'; }
return new String(chars).intern(); }

}

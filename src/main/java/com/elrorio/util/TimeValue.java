package com.elrorio.util;

public class TimeValue implements Comparable<TimeValue> {

    public final long value;
    public final TimeScale unit;
    private static final String[] strings;

    // decodes the class's string table
    static {
        String[] table = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (107 ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            strings = table;
            break;
        }
    }

    public static TimeValue millis(long value) {
        return new TimeValue(value, TimeScale.MILLISECONDS);
    }

    public static TimeValue seconds(long value) {
        return new TimeValue(value, TimeScale.SECONDS);
    }

    public static TimeValue minutes(long value) {
        return new TimeValue(value, TimeScale.MINUTES);
    }

    public static TimeValue hours(long value) {
        return new TimeValue(value, TimeScale.HOURS);
    }

    public TimeValue(long value, TimeScale unit) {
        Assert.atLeast(value, 0, strings[2]);
        this.value = value;
        Assert.notNull(unit);
        this.unit = unit;
    }

    public long toMillis() {
        return unit.toMillis(value);
    }

    public long toSeconds() {
        return unit.toSeconds(value);
    }

    public long toMinutes() {
        return unit.toMinutes(value);
    }

    public long toHours() {
        return unit.toHours(value);
    }

    @Override
    public int compareTo(TimeValue that) {
        return Long.compare(this.toMillis(), that.toMillis());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TimeValue that = (TimeValue) o;
        return this.toMillis() == that.toMillis();
    }

    @Override
    public int hashCode() {
        int result = (int) (value ^ (value >>> 32));
        result = 31 * result + unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(value);
        sb.append(strings[0]).append(unit);
        sb.append('}');
        return sb.toString();
    }
}

package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Parameters;

import java.util.Calendar;
import java.util.Date;

public class DayTimeAccessRule extends TimeAccessRule {
    private int dayOfWeek;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[3];
        decodeSegments("", 29, 84, decoded, 0);
        STRINGS = decoded;
    }

    public static DayTimeAccessRule mondayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.MONDAY, startTime, endTime);
    }

    public static DayTimeAccessRule tuesdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.TUESDAY, startTime, endTime);
    }

    public static DayTimeAccessRule wednesdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.WEDNESDAY, startTime, endTime);
    }

    public static DayTimeAccessRule thursdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.THURSDAY, startTime, endTime);
    }

    public static DayTimeAccessRule fridayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.FRIDAY, startTime, endTime);
    }

    public static DayTimeAccessRule saturdayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.SATURDAY, startTime, endTime);
    }

    public static DayTimeAccessRule sundayRule(long startTime, long endTime) {
        return new DayTimeAccessRule(Calendar.SUNDAY, startTime, endTime);
    }

    public DayTimeAccessRule(int dayOfWeek, long startTime, long endTime) {
        super(startTime, endTime);
        setDayOfWeek(dayOfWeek);
    }

    public DayTimeAccessRule() {
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        Parameters.assertInRangeInclusive(dayOfWeek, 1L, 7L, STRINGS[1]);
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    public boolean allowsAccessAt(Date moment) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(moment);
        if (calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
            long millisSinceDayStart = millisSinceDayStart(calendar);
            return startTime <= millisSinceDayStart && millisSinceDayStart <= endTime;
        }
        return true;
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                dayOfWeek +
                STRINGS[2] + super.toString();
    }

    private long millisSinceDayStart(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 3600000L +
                c.get(Calendar.MINUTE) * 60000L +
                c.get(Calendar.SECOND) * 1000L +
                c.get(Calendar.MILLISECOND);
    }

    // Splits the data into length-prefixed segments and decodes each one into the target array.
    private static int decodeSegments(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            target[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        int[] masks = {119, 75, 67, 68, 59, 78, 36};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

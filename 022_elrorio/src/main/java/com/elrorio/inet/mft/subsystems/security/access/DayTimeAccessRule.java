package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Parameters;

import java.util.Calendar;
import java.util.Date;

public class DayTimeAccessRule extends TimeAccessRule {

    private int dayOfWeek;

    public static DayTimeAccessRule mondayRule(long from, long to) {
        return new DayTimeAccessRule(2, from, to);
    }

    public static DayTimeAccessRule tuesdayRule(long from, long to) {
        return new DayTimeAccessRule(3, from, to);
    }

    public static DayTimeAccessRule wednesdayRule(long from, long to) {
        return new DayTimeAccessRule(4, from, to);
    }

    public static DayTimeAccessRule thursdayRule(long from, long to) {
        return new DayTimeAccessRule(5, from, to);
    }

    public static DayTimeAccessRule fridayRule(long from, long to) {
        return new DayTimeAccessRule(6, from, to);
    }

    public static DayTimeAccessRule saturdayRule(long from, long to) {
        return new DayTimeAccessRule(7, from, to);
    }

    public static DayTimeAccessRule sundayRule(long from, long to) {
        return new DayTimeAccessRule(1, from, to);
    }

    public DayTimeAccessRule(int dayOfWeek,
                             long startTime,
                             long endTime) {
        super(startTime, endTime);

        setDayOfWeek(dayOfWeek);
    }

    public DayTimeAccessRule() {
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        Parameters.assertInRangeInclusive(dayOfWeek, 1L, 7L, messages[2]);
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    public boolean allowsAccessAt(Date accessDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(accessDate);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek != this.dayOfWeek) {
            return true;
        }

        long millisSinceDayStart = millisSinceDayStart(calendar);

        return startTime <= millisSinceDayStart && millisSinceDayStart <= endTime;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[1]).append(dayOfWeek).append(messages[0]).append(super.toString()).toString();
    }

    private long millisSinceDayStart(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600000L + calendar.get(Calendar.MINUTE) * 60000L + calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND);
    }

    private static final String[] messages;

    // Decodes the packed, length-prefixed message table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int[] key = {6, 52, 65, 107, 96, 41, 22};
        int segmentLength = 2;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (101 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
    }
}

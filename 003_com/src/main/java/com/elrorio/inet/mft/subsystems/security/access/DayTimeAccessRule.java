package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Range;

import java.util.Calendar;

public class DayTimeAccessRule extends TimeAccessRule {

    private int dayOfWeek;
    private static final String dayTimePrefix = xorDecode(toXorChars(""));

    public DayTimeAccessRule() {
    }

    public DayTimeAccessRule(int dayOfWeek, long startTime, long endTime) {
        super(startTime, endTime);
        setDayOfWeek(dayOfWeek);
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        assertCalendarDayOfWeek(dayOfWeek);
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    protected boolean isApplicable(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek;
    }

    @Override
    protected boolean isAllowed(Calendar calendar) {
        // Compare times of day only, ignoring the date part.
        long time = relativeTime(calendar);

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        long startTime = relativeTime(start);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        long endTime = relativeTime(end);

        return new Range(startTime, endTime).includes(Long.valueOf(time));
    }

    private long relativeTime(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600000L +
                calendar.get(Calendar.MINUTE) * 60000L +
                calendar.get(Calendar.SECOND) * 1000L +
                calendar.get(Calendar.MILLISECOND);
    }

    private void assertCalendarDayOfWeek(int value) {
        switch (value) {
            case Calendar.SUNDAY:
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
            case Calendar.SATURDAY:
                return;
            default:
                break;
        }
        throw new IllegalArgumentException(dayTimePrefix + value);
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 25);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 24 : (((n % 5) == 1) ? 44 : (((n % 5) == 2) ? 109 : (((n % 5) == 3) ? 98 : 25)))));
            n++;
        }
        return new String(chars).intern();
    }
}

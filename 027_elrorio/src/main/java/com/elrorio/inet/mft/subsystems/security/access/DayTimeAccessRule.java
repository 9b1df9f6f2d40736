package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Range;

import java.util.Calendar;

public class DayTimeAccessRule
        extends TimeAccessRule {

    private int dayOfWeek;

    public DayTimeAccessRule() {}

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

        long currentTime = relativeTime(calendar);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        long timeFrom = relativeTime(startCalendar);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        long timeTo = relativeTime(endCalendar);

        return new Range(timeFrom, timeTo).includes(currentTime);
    }

    // Milliseconds elapsed since the start of the calendar's day
    private long relativeTime(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600000L +
                calendar.get(Calendar.MINUTE) * 60000L +
                calendar.get(Calendar.SECOND) * 1000L +
                calendar.get(Calendar.MILLISECOND);
    }

    private static final String messagePrefix = decode(toXorChars(""));

    private void assertCalendarDayOfWeek(int dayOfWeek) {
        switch(dayOfWeek) {
            case Calendar.SUNDAY:
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
            case Calendar.SATURDAY:
                if (!PasswordComplianceService.loopBreakFlag) {
                    break;
                }
            default:
                throw new IllegalArgumentException(messagePrefix + dayOfWeek);
        }
    }

    // First step of decoding the obfuscated string constants
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; i++) {
            char current = result[i];

            switch (i % 5) {
                case 0:
                    current ^= 0x5f;
                    break;
                case 1:
                    current ^= 0xc;
                    break;
                case 2:
                    current ^= 0x6a;
                    break;
                case 3:
                    current ^= 0x30;
                    break;
                default:
                    current ^= 0x75;
                    break;
            }

            result[i] = current;
        }

        return new String(result).intern();
    }
}

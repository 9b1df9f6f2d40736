package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Range;

import java.util.Calendar;

public class DayTimeAccessRule extends TimeAccessRule {

    private int dayOfWeek;

    private static final String dayOfWeekErrorPrefix = decode(toCharBuffer(""));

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
    protected boolean isApplicable(Calendar currentTime) {
        return currentTime.get(Calendar.DAY_OF_WEEK) == dayOfWeek;
    }

    @Override
    protected boolean isAllowed(Calendar currentTime) {
        long currentTimeRelative = relativeTime(currentTime);

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        long startMillisRelative = relativeTime(start);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        long endMillisRelative = relativeTime(end);

        return new Range(startMillisRelative, endMillisRelative).includes(Long.valueOf(currentTimeRelative));
    }

    private long relativeTime(Calendar start) {
        return start.get(Calendar.HOUR_OF_DAY) * 3600000L +
                start.get(Calendar.MINUTE) * 60000L +
                start.get(Calendar.SECOND) * 1000L +
                start.get(Calendar.MILLISECOND);
    }

    private void assertCalendarDayOfWeek(int i) {
        switch (i) {
            case Calendar.SUNDAY:
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
            case Calendar.SATURDAY:
                break;
            default:
                throw new IllegalArgumentException(dayOfWeekErrorPrefix + i);
        }
    }

    // Helpers

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(char[] data) {
        int sz = data.length;
        for (int i = 0; i < sz; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x3e;
                    break;
                case 1:
                    mask = 0x77;
                    break;
                case 2:
                    mask = 0x0f;
                    break;
                case 3:
                    mask = 0x1a;
                    break;
                default:
                    mask = 0x4c;
            }
            data[i] = (char) (data[i] ^ mask);
        }
        return new String(data).intern();
    }
}

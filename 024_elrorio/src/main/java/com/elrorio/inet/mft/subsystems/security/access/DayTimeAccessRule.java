package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Range;

import java.util.Calendar;

/**
 * Accepts or rejects events on the defined time on the given day of the week.
 */
public class DayTimeAccessRule extends TimeAccessRule {

    private int dayOfWeek;

    private static final String INVALID_DAY_OF_WEEK_PREFIX = decode(prepare(""));

    public DayTimeAccessRule() {
    }

    public DayTimeAccessRule(int dayOfWeek, long startTime, long endTime) {
        super(startTime, endTime);
        setDayOfWeek(dayOfWeek);
    }

    /**
     * Gets day of the week when {@code DayTimeAccessRule} is accepting events.
     * This day of the week is setup as {@link Calendar#DAY_OF_WEEK}.
     *
     * @return day of week.
     */
    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        assertCalendarDayOfWeek(dayOfWeek);
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    protected boolean isApplicable(Calendar current) {
        return current.get(Calendar.DAY_OF_WEEK) == dayOfWeek;
    }

    @Override
    protected boolean isAllowed(Calendar current) {
        long currentTime = relativeTime(current);
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(startTime);
        long start = relativeTime(temp);
        temp.setTimeInMillis(endTime);
        long end = relativeTime(temp);

        return new Range(start, end).includes(currentTime);
    }

    private long relativeTime(Calendar current) {
        return current.get(Calendar.HOUR_OF_DAY) * 3600000L +
                current.get(Calendar.MINUTE) * 60000L +
                current.get(Calendar.SECOND) * 1000L +
                current.get(Calendar.MILLISECOND);
    }

    private void assertCalendarDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                return;
        }

        throw new IllegalArgumentException(INVALID_DAY_OF_WEEK_PREFIX + dayOfWeek);
    }

    /* first step of decoding an obfuscated string constant */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    /* XOR-decodes an obfuscated string constant with a repeating key */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

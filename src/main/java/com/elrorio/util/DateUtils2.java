package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date utilities based on {@link Calendar}.
 */
public final class DateUtils2 {

    public static Date addMonths(final Date date, final int amount) {
        return addField(date, Calendar.MONTH, amount);
    }

    public static Date addDays(final Date date, final int amount) {
        return addField(date, Calendar.DAY_OF_MONTH, amount);
    }

    public static Date addHours(final Date date, final int amount) {
        return addField(date, Calendar.HOUR_OF_DAY, amount);
    }

    public static int getYear(final Date date) {
        return getField(date, Calendar.YEAR);
    }

    public static int getMonth(final Date date) {
        return getField(date, Calendar.MONTH);
    }

    public static int getDayOfMonth(final Date date) {
        return getField(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(final Date date) {
        return getField(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(final Date date) {
        return getField(date, Calendar.MINUTE);
    }

    public static Calendar startOfDay(final Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Date truncate(final int field, final Date date) {
        final String[] stringTable = StreamUtils.getStringTable();
        final Calendar calendar = startOfDay(date);
        switch (field) {
            case Calendar.YEAR:
                calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                if (stringTable != null) {
                    return calendar.getTime();
                }
                // fall through
            case Calendar.MONTH:
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                if (stringTable != null) {
                    return calendar.getTime();
                }
                // fall through
            case Calendar.HOUR_OF_DAY:
                calendar.set(field, getField(date, field));
                if (stringTable != null) {
                    return calendar.getTime();
                }
                calendar.set(field, getField(date, field));
                break;
            default:
                calendar.set(field, getField(date, field));
                break;
        }
        return calendar.getTime();
    }

    public static Date endOf(final int field, final Date date) {
        final Date truncated = truncate(field, date);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncated);
        calendar.add(field, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    public static int getField(final Date date, final int field) {
        Assert.notNull(date);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    public static Date addField(final Date date, final int field, final int amount) {
        Assert.notNull(date);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private DateUtils2() {
    }
}

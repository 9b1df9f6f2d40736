package com.elrorio.util;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    public static Date addMonths(Date date, int months) {
        return addField(date, MONTH, months);
    }

    public static Date addDays(Date date, int days) {
        return addField(date, DAY_OF_MONTH, days);
    }

    public static Date addHours(Date date, int hours) {
        return addField(date, HOUR_OF_DAY, hours);
    }

    public static int getYear(Date date) {
        return getField(date, YEAR);
    }

    public static int getMonth(Date date) {
        return getField(date, MONTH);
    }

    public static int getDayOfMonth(Date date) {
        return getField(date, DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return getField(date, HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return getField(date, MINUTE);
    }
    
    public static Calendar startOfDayCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(HOUR_OF_DAY, 0);
        calendar.set(MINUTE, 0);
        calendar.set(SECOND, 0);
        calendar.set(MILLISECOND, 0);
        return calendar;
    }

    public static Date truncate(int field, Date date) {
        Calendar calendar = startOfDayCalendar(date);
        switch (field) {
            case YEAR:
                calendar.set(MONTH, calendar.getActualMinimum(MONTH));
            case MONTH:
                calendar.set(DAY_OF_MONTH, calendar.getActualMinimum(DAY_OF_MONTH));
            case HOUR_OF_DAY:
                break;
            default:
                calendar.set(field, getField(date, field));
        }

        calendar.set(field, getField(date, field));

        return calendar.getTime();
    }

    public static Date endOf(int field, Date date) {
        Date d = truncate(field, date);
        Calendar c = Calendar.getInstance();

        c.setTime(d);
        c.add(field, 1);
        c.add(MILLISECOND, -1);

        return c.getTime();
    }

    public static int getField(Date date, int field) {
        Assert.notNull(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    public static Date addField(Date date, int field, int amount) {
        Assert.notNull(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    private DateUtils() {
    }
}

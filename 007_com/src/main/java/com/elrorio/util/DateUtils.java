package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    public static Date addMonths(Date date, int i) {
        return addToField(date, 2, i);
    }

    public static Date addDays(Date date, int i) {
        return addToField(date, 5, i);
    }

    public static Date addHours(Date date, int i) {
        return addToField(date, 11, i);
    }

    public static int getYear(Date date) {
        return getField(date, 1);
    }

    public static int getMonth(Date date) {
        return getField(date, 2);
    }

    public static int getDayOfMonth(Date date) {
        return getField(date, 5);
    }

    public static int getHour(Date date) {
        return getField(date, 11);
    }

    public static int getMinute(Date date) {
        return getField(date, 12);
    }

    public static Calendar startOfDayCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    public static Date floorDate(int i, Date date) {
        boolean b = IoUtils.primaryFlag();
        Calendar cal = startOfDayCalendar(date);
        resetDay: {
            switch (i) {
                case 1:
                    cal.set(2, cal.getActualMinimum(2));
                    cal.set(5, cal.getActualMinimum(5));
                    if (!b) {
                        break;
                    }
                    return cal.getTime();
                case 2:
                    break;
                case 11:
                    break resetDay;
                default:
                    cal.set(i, getField(date, i));
                    return cal.getTime();
            }
            cal.set(5, cal.getActualMinimum(5));
            if (b) {
                return cal.getTime();
            }
        }
        cal.set(i, getField(date, i));
        if (b) {
            return cal.getTime();
        }
        cal.set(i, getField(date, i));
        return cal.getTime();
    }

    public static Date ceilDate(int i, Date date) {
        Date floor = floorDate(i, date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(floor);
        calendar.add(i, 1);
        calendar.add(14, -1);
        return calendar.getTime();
    }

    public static int getField(Date date, int i) {
        Assert.notNull(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(i);
    }

    public static Date addToField(Date date, int i, int i2) {
        Assert.notNull(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(i, i2);
        return calendar.getTime();
    }

    private DateUtils() {
    }
}

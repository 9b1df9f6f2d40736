package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date utilities to manipulate dates
 */
public final class DateUtils {

    /**
     * Adds months to a date
     *
     * @param date date to add months to
     * @param numMonths number of months to add
     *
     * @return date with added months
     */
    public static Date addMonths(Date date, int numMonths) {
        return addToField(date, Calendar.MONTH, numMonths);
    }

    /**
     * Adds days to a date
     *
     * @param date date to add days to
     * @param numDays number of days to add
     *
     * @return date with added days
     */
    public static Date addDays(Date date, int numDays) {
        return addToField(date, Calendar.DATE, numDays);
    }

    /**
     * Adds hours to a date
     *
     * @param date date to add hours to
     * @param numHours number of hours to add
     *
     * @return date with added hours
     */
    public static Date addHours(Date date, int numHours) {
        return addToField(date, Calendar.HOUR_OF_DAY, numHours);
    }

    /**
     * Returns the year value for the specified date
     *
     * @param date date to extract year from
     *
     * @return the year
     */
    public static int getYear(Date date) {
        return getField(date, Calendar.YEAR);
    }

    /**
     * Returns the month value for the specified date
     *
     * @param date date to extract month from
     *
     * @return the month
     */
    public static int getMonth(Date date) {
        return getField(date, Calendar.MONTH);
    }

    /**
     * Returns the day-of-month value for the specified date
     *
     * @param date date to extract day of month from
     *
     * @return the day of month
     */
    public static int getDayOfMonth(Date date) {
        return getField(date, Calendar.DATE);
    }

    /**
     * Returns the hour-of-day value for the specified date
     *
     * @param date date to extract hour-of-day from
     *
     * @return the hour of day
     */
    public static int getHourOfDay(Date date) {
        return getField(date, Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns the minute value for the specified date
     *
     * @param date date to extract minute from
     *
     * @return the minute value
     */
    public static int getMinute(Date date) {
        return getField(date, Calendar.MINUTE);
    }

    /**
     * Return start of day calendar for day specified by date.
     *
     * @param date day to extract start of day calendar
     * @return calendar set to the start of the day
     */
    public static Calendar getStartOfDayCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Truncate the date to the specified accuracy
     *
     * @param field one of the fields specified to the <code>Calendar</code>
     * @param source date to truncate
     *
     * @return truncated date
     */
    public static Date truncate(int field, Date source) {
        final Calendar calendar = getStartOfDayCalendar(source);

        switch (field) {
        case Calendar.MONTH:
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
            break;
        case Calendar.YEAR:
            calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
            break;
        default:
            calendar.set(field, getField(source, field));
        }

        return calendar.getTime();
    }

    /**
     * Round up the date
     * @param field one of the fields specified to the <code>Calendar</code>
     * @param source date to round up
     * @return last millisecond of the period containing the date
     */
    public static Date roundUp(int field, Date source) {
        final Date d = truncate(field, source);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        calendar.add(field, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * Returns a particular field of the given date object, such as year,
     * month, day of month, and so on.
     *
     * @param date date to extract field value from
     * @param field field to extract
     *
     * @return a particular field
     */
    public static int getField(Date date, int field) {
        Assert.notNull(date);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /**
     * Adds a particular field of the given date object, such as year,
     * month, day of month, and so on.
     *
     * @param date the date to add the field to
     * @param field the field to add
     * @param amount the amount to add
     *
     * @return new date with added field
     */
    public static Date addToField(Date date, int field, int amount) {
        Assert.notNull(date);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private DateUtils() {
    }
}

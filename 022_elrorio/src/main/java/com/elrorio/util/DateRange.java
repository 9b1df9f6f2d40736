package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

public class DateRange extends Range {
    public static DateRange ofYear(Date date) {
        Date lower = DateBounds.startOf(Calendar.YEAR, date);
        Date upper = DateBounds.endOf(Calendar.YEAR,date);
        return new DateRange(lower, upper);
    }

    public static DateRange ofMonth(Date date) {
        Date lower = DateBounds.startOf(Calendar.MONTH, date);
        Date upper = DateBounds.endOf(Calendar.MONTH, date);
        return new DateRange(lower, upper);
    }

    public static DateRange ofDay(Date date) {
        Date lower = DateBounds.startOf(Calendar.DAY_OF_MONTH, date);
        Date upper = DateBounds.endOf(Calendar.DAY_OF_MONTH, date);
        return new DateRange(lower, upper);
    }

    public DateRange(Date lower, Date upper) {
        super(lower, upper);
    }
}

package com.elrorio.util;

import java.util.Calendar;
import java.util.Date;

public class DateRange extends Range {

    public static DateRange ofYear(Date date) {
        Date lower = DateUtil.truncate(Calendar.YEAR, date);
        Date upper = DateUtil.ceiling(Calendar.YEAR, date);
        return new DateRange(lower, upper);
    }

    public static DateRange ofMonth(Date date) {
        Date lower = DateUtil.truncate(Calendar.MONTH, date);
        Date upper = DateUtil.ceiling(Calendar.MONTH, date);
        return new DateRange(lower, upper);
    }

    public static DateRange ofDay(Date date) {
        Date lower = DateUtil.truncate(Calendar.DAY_OF_MONTH, date);
        Date upper = DateUtil.ceiling(Calendar.DAY_OF_MONTH, date);
        return new DateRange(lower, upper);
    }

    public DateRange(Date lower, Date upper) {
        super(lower, upper);
    }

}

package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

    private static Date at(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    @Test
    public void theDayMonthAndYearOfADateRunFromTheirFirstToTheirLastMillisecond() {
        Date reference = at(2024, Calendar.FEBRUARY, 17, 14, 35, 20, 123);

        assertEquals(at(2024, Calendar.FEBRUARY, 17, 0, 0, 0, 0), DateUtils.truncate(Calendar.DATE, reference));
        assertEquals(at(2024, Calendar.FEBRUARY, 17, 23, 59, 59, 999), DateUtils.roundUp(Calendar.DATE, reference));

        assertEquals(at(2024, Calendar.FEBRUARY, 1, 0, 0, 0, 0), DateUtils.truncate(Calendar.MONTH, reference));
        // a leap year's February ends on the 29th
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 23, 59, 59, 999), DateUtils.roundUp(Calendar.MONTH, reference));

        assertEquals(at(2024, Calendar.JANUARY, 1, 0, 0, 0, 0), DateUtils.truncate(Calendar.YEAR, reference));
        assertEquals(at(2024, Calendar.DECEMBER, 31, 23, 59, 59, 999), DateUtils.roundUp(Calendar.YEAR, reference));

    }
}

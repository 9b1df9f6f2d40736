package com.elrorio.inet.mft.subsystems.audit.syslog;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class SyslogDateFormatTest {

    @Test
    public void writesTheRfc3164TimestampWithASpacePaddedDay() {
        SyslogDateFormat format = new SyslogDateFormat();
        assertEquals("Mar  5 07:04:09", format.format(new GregorianCalendar(2021, 2, 5, 7, 4, 9).getTime()));
        assertEquals("Dec 31 23:59:59", format.format(new GregorianCalendar(2020, 11, 31, 23, 59, 59).getTime()));
    }
}

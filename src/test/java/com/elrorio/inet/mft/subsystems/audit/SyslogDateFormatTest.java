package com.elrorio.inet.mft.subsystems.audit;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class SyslogDateFormatTest {

    /** The timestamp is the RFC 3164 "Mmm dd hh:mm:ss" form: English month, space-padded day, zero-padded time, whatever the default locale. */
    @Test
    public void writesTheRfc3164TimestampInEnglishWithASpacePaddedDay() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SyslogDateFormat format = new SyslogDateFormat();
            assertEquals("Mar  5 07:04:09", format.format(new GregorianCalendar(2021, 2, 5, 7, 4, 9).getTime()));
            assertEquals("Oct 12 23:10:59", format.format(new GregorianCalendar(2020, 9, 12, 23, 10, 59).getTime()));
        } finally {
            Locale.setDefault(saved);
        }
    }
}

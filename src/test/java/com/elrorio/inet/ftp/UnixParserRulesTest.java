package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class UnixParserRulesTest {

    private static FtpFile entry(String date, String time) {
        return new FtpFile("a.txt", 1, "u", "g", "-rw-r--r--", date, time, false, false, null, 0, "line");
    }

    @Test
    public void monthNamesAreReadInTheGivenLocaleAndTimesInTheGivenZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            UnixParser parser = new UnixParser();
            TimeZone server = TimeZone.getTimeZone("GMT+05:00");
            SimpleDateFormat inServerZone = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            inServerZone.setTimeZone(server);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            assertEquals(year + "-01-01 14:30",
                    inServerZone.format(parser.getDateTime(entry("janv. 1", "14:30"), server, Locale.FRENCH)));

            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            assertEquals("2019-05-05",
                    utc.format(parser.getDateTime(entry("mai 5 2019", "00:00"), null, Locale.FRENCH)));
            try {
                parser.getDateTime(entry("mai 5", "14:30"), null, null);
                fail("without a locale month names are English");
            } catch (ParseException expected) {
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}

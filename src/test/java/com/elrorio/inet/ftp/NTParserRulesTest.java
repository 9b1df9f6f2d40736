package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class NTParserRulesTest {

    private static List<FtpFile> parse(NTParser parser, String listing) throws Exception {
        return Collections.list(parser.parse(new BufferedReader(new StringReader(listing))));
    }

    private static String day(java.util.Date date, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }

    @Test
    public void aUnixListingIsReadWholeAndItsDatesAreReadTheUnixWay() throws Exception {
        NTParser parser = new NTParser();
        List<FtpFile> files = parse(parser, "-rw-r--r--   1 alice  staff   1234 Mar  5  2021 notes.txt\n"
                + "drwxr-xr-x   2 alice  staff   4096 Jan 17  2020 docs\n");
        assertEquals(2, files.size());
        assertEquals("docs", files.get(1).getFilename());

        TimeZone utc = TimeZone.getTimeZone("UTC");
        assertEquals("2021-03-05", day(parser.getDateTime(files.get(0), utc, Locale.US), utc));
    }

    @Test
    public void dosTimesAreReadInTheGivenLocaleAndZone() throws Exception {
        NTParser parser = new NTParser();
        FtpFile file = parse(parser, "12-31-02  11:50PM                  616 help.htm\n").get(0);
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        java.util.Date date = parser.getDateTime(file, tokyo, Locale.UK);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2002-12-31 14:50", utc.format(date));
    }

    @Test
    public void dosFileDatesAreReadDayFirstThenMonthFirst() throws Exception {
        NTParser parser = new NTParser();
        TimeZone zone = TimeZone.getDefault();
        assertEquals("2002-07-12", day(parser.getFileDate("12-07-02"), zone));
        assertEquals("2002-12-31", day(parser.getFileDate("12-31-02"), zone));
    }
}

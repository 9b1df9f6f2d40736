package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class UnixParserTest {

    @Test
    public void readsListingsWithAndWithoutAGroupColumnLinksAndNamesWithSpaces() throws Exception {
        UnixParser parser = new UnixParser();
        List<FtpFile> files = Collections.list(parser.parse(new BufferedReader(new StringReader("total 12\n"
                + "drwxr-xr-x   2 alice  staff     4096 Mar  5 14:30 my docs\n"
                + "-rw-r--r--   1 bob          1234 Jan 10  2019 report 2019.pdf\n"
                + "lrwxrwxrwx   1 root   root        7 Feb 28 09:05 latest -> release/v2\n"))));
        assertEquals(3, files.size());

        FtpFile docs = files.get(0);
        assertEquals("my docs", docs.getFilename());
        assertEquals("staff", docs.getGroup());
        assertEquals(4096, docs.getFilesize());
        assertTrue(docs.isDirectory());
        assertEquals("14:30", docs.getTime());

        FtpFile report = files.get(1);
        assertEquals("report 2019.pdf", report.getFilename());
        assertEquals("bob", report.getOwner());
        assertEquals("", report.getGroup());
        assertEquals(1234, report.getFilesize());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        assertEquals("2019-01-10 00:00", day.format(parser.getDateTime(report)));

        FtpFile latest = files.get(2);
        assertEquals("latest", latest.getFilename());
        assertEquals("release/v2", latest.getLinkTarget());
        assertTrue(latest.isLink());
    }

    @Test
    public void aTimeWithoutYearIsPlacedInTheCurrentYearAndShortLinesAreSkipped() throws Exception {
        UnixParser parser = new UnixParser();
        List<FtpFile> files = Collections.list(parser.parse(new BufferedReader(new StringReader(
                "-rw-r--r-- 1 alice staff 10 Jan 1 00:00 a.txt\n"
                + "-rw-r--r-- 1 alice staff 10 Mar\n"))));
        assertEquals(1, files.size());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "-01-01 00:00", format.format(parser.getDateTime(files.get(0))));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(year + "-01-01", day.format(parser.getFileDate("Jan 1")));
    }

    @Test
    public void aTimeWithoutYearThatWouldLieInTheFutureIsPlacedInTheYearBefore() throws Exception {
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 3);
        String line = new SimpleDateFormat("MMM d HH:mm", Locale.US).format(ahead.getTime());
        List<FtpFile> files = Collections.list(new UnixParser().parse(new BufferedReader(new StringReader(
                "-rw-r--r-- 1 alice staff 10 " + line + " a.txt\n"))));

        ahead.add(Calendar.YEAR, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        assertEquals(format.format(ahead.getTime()), format.format(new UnixParser().getDateTime(files.get(0))));
    }

    @Test
    public void aDayWithoutYearThatWouldLieInTheFutureIsPlacedInTheYearBefore() throws Exception {
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 3);
        String day = new SimpleDateFormat("MMM d", Locale.US).format(ahead.getTime());

        ahead.add(Calendar.YEAR, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(format.format(ahead.getTime()), format.format(new UnixParser().getFileDate(day)));
    }
}

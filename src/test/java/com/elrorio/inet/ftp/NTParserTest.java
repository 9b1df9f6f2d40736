package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class NTParserTest {

    private static List<FtpFile> parse(NTParser parser, String listing) throws Exception {
        return Collections.list(parser.parse(new BufferedReader(new StringReader(listing))));
    }

    @Test
    public void readsDosLinesKeepingSpacesInNamesAndTheClockTime() throws Exception {
        NTParser parser = new NTParser();
        List<FtpFile> files = parse(parser, "09-10-02  06:58PM       <DIR>          AdPages\n"
                + "01-03-98  06:20PM                10322 my cgtc.pdf\n");
        assertEquals(2, files.size());

        FtpFile dir = files.get(0);
        assertTrue(dir.isDirectory());
        assertEquals("AdPages", dir.getFilename());

        FtpFile pdf = files.get(1);
        assertFalse(pdf.isDirectory());
        assertEquals("my cgtc.pdf", pdf.getFilename());
        assertEquals(10322, pdf.getFilesize());
        assertEquals(FtpFile.MSDOS_STYLE, pdf.getStyle());

        TimeZone utc = TimeZone.getTimeZone("UTC");
        SimpleDateFormat expected = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        expected.setTimeZone(utc);
        assertEquals("2002-09-10 18:58", expected.format(parser.getDateTime(dir, utc, null)));
    }

    @Test
    public void handsAListingThatDoesNotStartWithADateToTheUnixParser() throws Exception {
        List<FtpFile> files = parse(new NTParser(),
                "-rw-r--r--   1 alice  staff   1234 Mar  5  2021 notes.txt\n");
        assertEquals(1, files.size());
        assertEquals("notes.txt", files.get(0).getFilename());
        assertEquals("alice", files.get(0).getOwner());
        assertEquals(1234, files.get(0).getFilesize());
    }
}

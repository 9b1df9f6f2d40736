package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class VMSParserRulesTest {

    @Test
    public void deviceLinesAndLinesWithoutAVersionAreNotEntriesAndABareBlockCountIsTheSize() throws Exception {
        String listing = "DISK$USER:[ALICE.WORK]\n"
                + "README;3   7  5-MAR-2019 14:30:12.50  [STAFF,ALICE]  (RWED,RWED,RE,)\n"
                + "%DIRECT-W-NOFILES, no files found (none)\n";
        List<FtpFile> files = Collections.list(new VMSParser().parse(new BufferedReader(new StringReader(listing))));
        assertEquals(1, files.size());
        FtpFile readme = files.get(0);
        assertEquals("README", readme.getFilename());
        assertEquals(7 * 512, readme.getFilesize());
        assertEquals("5-MAR-2019", readme.getDate());
        assertEquals("14:30:12.50", readme.getTime());
        assertEquals("ALICE", readme.getOwner());
    }

    @Test
    public void fileDatesAreReadDayFirstThenMonthFirst() throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals("2019-03-05", iso.format(new VMSParser().getFileDate("05-03-2019")));
        assertEquals("2020-12-25", iso.format(new VMSParser().getFileDate("12-25-2020")));
    }
}

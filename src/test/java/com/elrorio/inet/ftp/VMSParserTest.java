package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class VMSParserTest {

    @Test
    public void readsEntriesSkipsHeadersAndJoinsAWrappedEntry() throws Exception {
        String listing = "Directory DISK$USER:[ALICE]\n"
                + "\n"
                + "LOGIN.COM;12          3/4      5-MAR-2019 14:30:12.50  [STAFF,ALICE]  (RWED,RWED,RE,)\n"
                + "MAIL.DIR;1            1/3      1-JAN-2020 08:00:00.00  [STAFF,ALICE]  (RWE,RWE,,)\n"
                + "A_VERY_LONG_FILE_NAME.TXT;2\n"
                + "                      10/12    2-FEB-2021 09:15:00.00  [STAFF,ALICE]  (RWED,RWED,R,)\n"
                + "\n"
                + "Total of 3 files, 14/19 blocks.\n";
        VMSParser parser = new VMSParser();
        List<FtpFile> files = Collections.list(parser.parse(new BufferedReader(new StringReader(listing))));
        assertEquals(3, files.size());

        FtpFile login = files.get(0);
        assertEquals("LOGIN.COM", login.getFilename());
        assertFalse(login.isDirectory());
        assertEquals(3 * 512, login.getFilesize());
        assertEquals("STAFF", login.getGroup());
        assertEquals("ALICE", login.getOwner());
        assertEquals("(RWED,RWED,RE,)", login.getPermission());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2019-03-05 14:30", utc.format(parser.getDateTime(login, TimeZone.getTimeZone("UTC"), null)));

        assertTrue(files.get(1).isDirectory());
        assertEquals("MAIL", files.get(1).getFilename());

        assertEquals("A_VERY_LONG_FILE_NAME.TXT", files.get(2).getFilename());
        assertEquals(10 * 512, files.get(2).getFilesize());
    }

    @Test
    public void anEntryWithoutABlockCountHasNoDate() throws Exception {
        VMSParser parser = new VMSParser();
        List<FtpFile> files = Collections.list(parser.parse(new BufferedReader(new StringReader(
                "SECRET.DAT;1   %RMS-E-PRV, insufficient privilege (no access)\n"))));
        assertEquals(1, files.size());
        assertEquals("SECRET.DAT", files.get(0).getFilename());
        assertNull(parser.getDateTime(files.get(0)));
    }

    @Test
    public void aFileOfOverFourMillionBlocksKeepsItsSize() throws Exception {
        List<FtpFile> files = Collections.list(new VMSParser().parse(new BufferedReader(new StringReader(
                "BACKUP.BCK;1   5000000/5000000   5-MAR-2019 14:30:12.50  [STAFF,ALICE]  (RWED,RWED,RE,)\n"))));
        assertEquals(5000000L * 512, files.get(0).getFilesize());
    }
}

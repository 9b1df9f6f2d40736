package ns.framework.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.FtpFile;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class NsUnixParserTest {

    @Test
    public void aListingGivesOneFilePerEntryAndDropsWhatDoesNotFit() throws Exception {
        String listing = "total 3\n"
                + "-rw-r--r--   1 alice  staff   1234 Mar  5  2021 notes for you.txt\n"
                + "lrwxrwxrwx   1 bob    staff      7 Jan 10 12:30 current -> release\n"
                + "drwxr-xr-x   2 alice  staff   4096 dec  1  2020 docs\n"
                + "-rw-r--r--   1 alice  staff   12 Foo  1  2020 bad-month\n";
        List<FtpFile> files = Collections.list(new NsUnixParser().parse(new BufferedReader(new StringReader(listing))));
        assertEquals(3, files.size());

        FtpFile notes = files.get(0);
        assertEquals("notes for you.txt", notes.getFilename());
        assertEquals(1234, notes.getFilesize());
        assertEquals("alice", notes.getOwner());
        assertEquals("staff", notes.getGroup());
        assertEquals("Mar 05 2021", notes.getDate());
        assertFalse(notes.isDirectory());
        assertFalse(notes.isLink());

        FtpFile link = files.get(1);
        assertTrue(link.isLink());
        assertEquals("current", link.getFilename());
        assertEquals("release", link.getLinkTarget());
        assertEquals("12:30", link.getTime());

        FtpFile docs = files.get(2);
        assertTrue(docs.isDirectory());
        assertEquals("docs", docs.getFilename());
        assertEquals("Dec 01 2020", docs.getDate());
    }

    @Test
    public void aTimeWithoutYearThatWouldLieInTheFutureIsPlacedInTheYearBefore() throws Exception {
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 3);
        String line = new SimpleDateFormat("MMM d HH:mm", Locale.US).format(ahead.getTime());
        List<FtpFile> files = Collections.list(new NsUnixParser().parse(new BufferedReader(new StringReader(
                "-rw-r--r-- 1 alice staff 10 " + line + " a.txt\n"))));
        ahead.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(ahead.getTime()), files.get(0).getDate());
    }
}

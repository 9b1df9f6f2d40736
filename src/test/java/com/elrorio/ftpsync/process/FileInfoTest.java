package com.elrorio.ftpsync.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class FileInfoTest {

    private static final Date T1 = new Date(1000L);
    private static final Date T2 = new Date(2000L);

    private static FileInfo file(long size, Date time, String checksum) {
        return new FileInfo("a.txt", "/in", size, time, checksum, false);
    }

    @Test
    public void filesAndDirectoriesBuildTheirFullNameFromNormalizedPaths() {
        FileInfo file = new FileInfo("a.txt", "\\in\\", 1, T1, null, false);
        assertEquals("/in/a.txt", file.getFullName());
        FileInfo dir = new FileInfo("sub", "/in", 0, T1, null, true);
        assertEquals("/in/sub/", dir.getFullName());
        assertNull(dir.getFileName());
    }

    @Test
    public void theFilterIsACaseInsensitiveSuffixList() {
        FileInfo file = new FileInfo("Report.TXT", "/in", 1, T1, null, false);
        assertTrue(file.isInFilter(".csv, .txt"));
        assertFalse(file.isInFilter(".csv,.xml"));
    }

    @Test
    public void checksumsCompareIgnoringCaseAndLeadingZeros() {
        assertEquals(file(1, T1, "00ab12"), file(1, T1, "AB12"));
        assertFalse(file(1, T1, "ab12").equals(file(1, T1, "ab13")));
        assertFalse(file(1, T1, "ab12").equals(file(1, T1, null)));
        assertFalse(file(1, T1, null).equals(file(2, T1, null)));
        assertFalse(file(1, T1, null).equals(file(1, T2, null)));
    }

    @Test
    public void eachSyncModeComparesOnlyItsOwnAttribute() {
        FileInfo base = file(1, T1, "0f");
        // mode 0: timestamp
        assertTrue(base.equals(file(2, T1, "ff"), 0));
        assertFalse(base.equals(file(1, T2, "0f"), 0));
        // mode 1: size
        assertTrue(base.equals(file(1, T2, "ff"), 1));
        assertFalse(base.equals(file(2, T1, "0f"), 1));
        // mode 2: checksum
        assertTrue(base.equals(file(2, T2, "F"), 2));
        assertFalse(base.equals(file(1, T1, "ff"), 2));
        // the name is always compared
        assertFalse(base.equals(new FileInfo("b.txt", "/in", 1, T1, "0f", false), 1));
    }
}

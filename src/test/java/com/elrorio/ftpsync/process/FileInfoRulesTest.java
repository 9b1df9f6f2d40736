package com.elrorio.ftpsync.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class FileInfoRulesTest {

    private static final Date T1 = new Date(1000L);

    @Test
    public void equalsNeedsTheSamePathAndKindAndHashesEqualEntriesAlike() {
        FileInfo file = new FileInfo("a.txt", "/in", 1, T1, "00ff", false);
        FileInfo same = new FileInfo("a.txt", "\\in", 1, new Date(1000L), "FF", false);
        assertEquals(file, same);
        assertEquals(file.hashCode(), same.hashCode());
        assertFalse(file.equals(new FileInfo("a.txt", "/out", 1, T1, "00ff", false)));
        assertFalse(file.equals(new FileInfo("a.txt", "/in", 1, T1, "00ff", true)));
        assertFalse(file.equals(new FileInfo("b.txt", "/in", 1, T1, "00ff", false)));
        assertFalse(file.equals(new FileInfo("a.txt", "/in", 1, null, "00ff", false)));
        assertFalse(file.equals("/in/a.txt"));
        assertFalse(new FileInfo("a.txt", "/in", 1, T1, null, false).equals(file));
        assertTrue(new FileInfo("a.txt", "/in", 1, null, null, false)
                .equals(new FileInfo("a.txt", "/in", 1, null, null, false)));
    }

    @Test
    public void syncModesStillRequireTheSameEntry() {
        FileInfo file = new FileInfo("a.txt", "/in", 1, T1, "0f", false);
        for (int mode = 0; mode <= 2; mode++) {
            assertTrue(file.equals(file, mode));
            assertFalse(file.equals("a.txt", mode));
            assertFalse(file.equals(new FileInfo("a.txt", "/out", 1, T1, "0f", false), mode));
            assertFalse(file.equals(new FileInfo("a.txt", "/in", 1, T1, "0f", true), mode));
        }
        assertFalse(file.equals(new FileInfo("a.txt", "/in", 1, null, "0f", false), 0));
        assertFalse(new FileInfo("a.txt", "/in", 1, null, "0f", false).equals(file, 0));
        assertFalse(file.equals(new FileInfo("a.txt", "/in", 1, T1, null, false), 2));
        assertFalse(new FileInfo("a.txt", "/in", 1, T1, null, false).equals(file, 2));
        assertTrue(new FileInfo("a.txt", "/in", 1, T1, null, false)
                .equals(new FileInfo("a.txt", "/in", 1, T1, null, false), 2));
    }
}

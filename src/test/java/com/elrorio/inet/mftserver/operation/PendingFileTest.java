package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Paths;

import org.junit.Test;

public class PendingFileTest {

    @Test
    public void pendingFilesAreTheSameByFileAndCaseInsensitiveKeyWhateverTheirTemporaryFlag() {
        PendingFile file = new PendingFile(Paths.get("/data/in/report.csv"), "Report-1", false);
        PendingFile same = new PendingFile(Paths.get("/data/in/report.csv"), "REPORT-1", true);
        assertEquals(file, file);
        assertEquals(file, same);
        assertEquals(file.hashCode(), same.hashCode());
        assertEquals("report-1", same.key);
        assertNotEquals(file, new PendingFile(Paths.get("/data/in/other.csv"), "report-1", false));
        assertNotEquals(file, new PendingFile(Paths.get("/data/in/report.csv"), "report-2", false));
        assertNotEquals(file, "report-1");
        assertNotEquals(file, null);
    }
}

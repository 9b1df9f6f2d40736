package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Paths;

import org.junit.Test;

public class FileRefTest {

    @Test
    public void namesAreKeptInLowerCaseAndComparedWithThePath() {
        FileRef ref = new FileRef(Paths.get("/data/Report.TXT"), "Report.TXT", true);
        assertEquals("report.txt", ref.name);
        assertEquals("title", new FileRef(Paths.get("/x"), "TITLE", false).name);

        FileRef same = new FileRef(Paths.get("/data/Report.TXT"), "REPORT.txt", false);
        assertEquals(ref, same);
        assertEquals(ref.hashCode(), same.hashCode());
        assertNotEquals(ref, new FileRef(Paths.get("/data/other"), "report.txt", true));
        assertNotEquals(ref, new FileRef(Paths.get("/data/Report.TXT"), "report.doc", true));
        assertNotEquals(ref, null);
        assertNotEquals(ref, "report.txt");
    }

    @Test(expected = NullPointerException.class)
    public void needsAPath() {
        new FileRef(null, "name", false);
    }
}

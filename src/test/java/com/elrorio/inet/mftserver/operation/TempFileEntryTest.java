package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Paths;

import org.junit.Test;

public class TempFileEntryTest {

    @Test
    public void entriesAreTheSameByPathAndCaseInsensitiveKeyWhateverTheirTemporaryFlag() {
        TempFileEntry entry = new TempFileEntry(Paths.get("/tmp/a.part"), "Upload-7", true);
        TempFileEntry same = new TempFileEntry(Paths.get("/tmp/a.part"), "UPLOAD-7", false);
        assertEquals(entry, entry);
        assertEquals(entry, same);
        assertEquals(entry.hashCode(), same.hashCode());
        assertNotEquals(entry, new TempFileEntry(Paths.get("/tmp/b.part"), "upload-7", true));
        assertNotEquals(entry, new TempFileEntry(Paths.get("/tmp/a.part"), "upload-8", true));
        assertNotEquals(entry, "upload-7");
        assertNotEquals(entry, null);
    }
}

package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import org.junit.Test;

public class ManagedFileTest {

    @Test
    public void aFileIsTheSameUnderAKeyInAnyCaseAndTheFirstEntryIsKept() {
        Path report = Paths.get("data", "report.pdf");
        ManagedFile first = new ManagedFile(report, "Report", true);
        ManagedFile again = new ManagedFile(Paths.get("data", "report.pdf"), "REPORT", false);
        assertEquals(first, again);
        assertEquals(first.hashCode(), again.hashCode());
        assertNotEquals(first, new ManagedFile(report, "other", true));
        assertNotEquals(first, new ManagedFile(Paths.get("data", "other.pdf"), "report", true));
        assertNotEquals(first, "report");

        ManagedFileGroup group = new ManagedFileGroup("viewer", "/data", "*.pdf");
        group.add(first);
        group.add(again);
        Iterator<ManagedFile> files = group.iterator();
        assertTrue(files.next().deleteOnRelease);
        assertFalse(files.hasNext());
    }
}

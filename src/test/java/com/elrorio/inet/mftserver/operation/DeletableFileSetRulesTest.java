package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeletableFileSetRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportsAFileThatCouldNotBeDeleted() throws Exception {
        DeletableFileSet set = new DeletableFileSet("inbox", "alice", "/drop");
        set.addFile(new DropZoneFile(new File(folder.getRoot(), "gone.part").toPath(), "gone.part", true));
        assertFalse(set.deleteFiles());
        assertFalse(set.iterator().hasNext());
    }

    @Test
    public void setsOfTheSameZoneAndAccountAreEqualWhateverTheirDirectory() {
        DeletableFileSet set = new DeletableFileSet("inbox", "alice", "/drop");
        DeletableFileSet same = new DeletableFileSet("inbox", "alice", "/other");
        assertEquals(set, same);
        assertEquals(set.hashCode(), same.hashCode());
        assertNotEquals(set, new DeletableFileSet("inbox", "bob", "/drop"));
        assertNotEquals(set, new DeletableFileSet("outbox", "alice", "/drop"));
        assertNotEquals(set, "inbox");
    }
}

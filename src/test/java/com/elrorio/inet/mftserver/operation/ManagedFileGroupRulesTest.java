package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManagedFileGroupRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void groupsAreTheSameByNameAndRootWhateverThePattern() {
        ManagedFileGroup group = new ManagedFileGroup("viewer", "/data", "*.pdf");
        ManagedFileGroup samePlace = new ManagedFileGroup("viewer", "/data", "*.png");
        assertEquals(group, samePlace);
        assertEquals(group.hashCode(), samePlace.hashCode());
        assertNotEquals(group, new ManagedFileGroup("viewer", "/other", "*.pdf"));
        assertNotEquals(group, new ManagedFileGroup("editor", "/data", "*.pdf"));
        assertNotEquals(group, "viewer");
    }

    @Test
    public void aFailedDeletionIsReportedAndTheGroupIsStillEmptied() throws Exception {
        File gone = new File(folder.getRoot(), "gone.pdf");
        ManagedFileGroup group = new ManagedFileGroup("viewer", folder.getRoot().getPath(), "*.pdf");
        group.add(new ManagedFile(gone.toPath(), "gone.pdf", true));
        Iterator<ManagedFile> files = group.iterator();
        files.next();
        try {
            files.remove();
            fail("the group's files were changed through its iterator");
        } catch (UnsupportedOperationException expected) {
            // read-only view
        }
        assertFalse(group.deleteFiles());
        assertFalse(group.iterator().hasNext());
    }
}

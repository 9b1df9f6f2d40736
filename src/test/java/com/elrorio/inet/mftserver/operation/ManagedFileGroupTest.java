package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManagedFileGroupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesTheFilesMarkedForReleaseAndEmptiesTheGroup() throws Exception {
        File document = folder.newFile("report.pdf");
        File preview = folder.newFile("report.png");
        File kept = folder.newFile("original.docx");
        ManagedFileGroup group = new ManagedFileGroup("viewer", folder.getRoot().getPath(), "report.*");
        group.add(new ManagedFile(document.toPath(), "Report.pdf", true));
        group.add(new ManagedFile(preview.toPath(), "report.png", true));
        group.add(new ManagedFile(kept.toPath(), "original.docx", false));

        assertTrue(group.deleteFiles());
        assertFalse(document.exists());
        assertFalse(preview.exists());
        assertTrue(kept.exists());
        assertFalse(group.iterator().hasNext());
    }
}

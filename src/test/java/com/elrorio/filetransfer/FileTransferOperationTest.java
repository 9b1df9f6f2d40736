package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FileTransferOperationTest {

    @Test
    public void aComponentOperationAppliesItsPartsInOrderAndStopsAtAFailure() throws Exception {
        List<String> applied = new ArrayList<>();
        FileTransferOperation cd = transfer -> { applied.add("cd"); return null; };
        FileTransferOperation mkdir = transfer -> { applied.add("mkdir"); return null; };
        FileTransferOperation.ComponentOperation both = new FileTransferOperation.ComponentOperation(cd, mkdir, cd);
        assertSame(both, both.applyTo(null));
        assertEquals(Arrays.asList("cd", "mkdir", "cd"), applied);

        applied.clear();
        FileTransferOperation refused = transfer -> { throw new FileTransferException("550 refused"); };
        try {
            new FileTransferOperation.ComponentOperation(cd, refused, mkdir).applyTo(null);
            fail("the failure must reach the caller");
        } catch (FileTransferException expected) {
            assertEquals("550 refused", expected.getMessage());
        }
        assertEquals(Arrays.asList("cd"), applied);
        assertSame(FileTransferOperation.NULL, FileTransferOperation.NULL.applyTo(null));
    }
}

package com.pelvonia.asteria.monitor.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsarUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadCutOffWhileCopyingLeavesNoFile() throws Exception {
        Path dir = folder.getRoot().toPath();
        InputStream cutOff = new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        try {
            AsarUtil.saveAsar(dir, "a.asar", "0", cutOff);
            fail("a cut-off download must fail");
        } catch (IOException expected) {
            // the copy failed
        }
        assertFalse(dir.resolve("a.asar").toFile().exists());
    }
}

package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.FlatFieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FbStreamWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FbStreamWriter writer(File log) {
        return new FbStreamWriterValues(new FlatFieldDefinition(), 32, log.getPath());
    }

    @Test
    public void theLogFileIsCreatedOnTheFirstRecordAndClosedOnce() throws Exception {
        File log = new File(folder.getRoot(), "nested/dir/w.log");
        FbStreamWriter writer = writer(log);
        assertFalse(log.exists());
        writer.startXmlStream();
        assertTrue(log.exists());
        writer.quit();
        writer.quit();
        String xml = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='utf-8'?><RS><ST>CSV</ST>"));
        assertTrue(xml, xml.endsWith("</RS>"));
        assertEquals(log.getAbsolutePath(), writer.getLogFile().getLogFilePath());
        try {
            writer.startXmlStream();
            fail();
        } catch (StreamException expected) {
        }
    }

    @Test
    public void cleanDeletesTheLogUnlessAStreamWasHandedOut() throws Exception {
        File dropped = new File(folder.getRoot(), "dropped.log");
        FbStreamWriter first = writer(dropped);
        first.startXmlStream();
        first.clean();
        assertFalse(dropped.exists());

        File kept = new File(folder.getRoot(), "kept.log");
        FbStreamWriter second = writer(kept);
        second.startXmlStream();
        second.getStreamObject(32);
        second.clean();
        assertTrue(kept.exists());
    }

    @Test
    public void aMissingDefinitionIsRefused() throws Exception {
        File log = new File(folder.getRoot(), "none.log");
        try {
            new FbStreamWriterValues(null, 32, log.getPath()).startXmlStream();
            fail();
        } catch (StreamException expected) {
        }
        assertFalse(log.exists());
    }
}

package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FbStreamWriterDataRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StreamDataStrategyFB.StreamDataFbLogFile written(String name) throws Exception {
        FbStreamWriterData writer = new FbStreamWriterData(8, new File(folder.getRoot(), name + ".log").getPath());
        writer.writeContent(new byte[] {1, 2});
        writer.getStreamObject(8);
        return writer.getLogFile();
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void movingTheLogRenamesItsContentFileAndTheReferenceToIt() throws Exception {
        StreamDataStrategyFB.StreamDataFbLogFile log = written("first");
        File target = new File(folder.newFolder("moved"), "second.log");
        log.moveFile(target, null, true);

        assertFalse(new File(folder.getRoot(), "first.log").exists());
        assertFalse(new File(folder.getRoot(), "first.bin").exists());
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(target.getParentFile(), "second.bin").toPath()));
        String xml = text(target);
        assertTrue(xml, xml.contains("second.bin"));
        assertFalse(xml, xml.contains("first.bin"));
    }

    @Test
    public void copyingTheLogKeepsTheOriginalPair() throws Exception {
        StreamDataStrategyFB.StreamDataFbLogFile log = written("orig");
        File target = new File(folder.newFolder("copies"), "copy.log");
        log.moveFile(target, null, false);

        assertTrue(new File(folder.getRoot(), "orig.bin").exists());
        assertTrue(text(new File(folder.getRoot(), "orig.log")).contains("orig.bin"));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(target.getParentFile(), "copy.bin").toPath()));
        assertTrue(text(target).contains("copy.bin"));
    }
}

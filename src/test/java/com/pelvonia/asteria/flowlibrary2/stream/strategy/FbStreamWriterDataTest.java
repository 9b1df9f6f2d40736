package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataBinary;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataText;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FbStreamWriterDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void contentFileSitsBesideTheLogWithAnExtensionByType() {
        assertEquals("/x/data.txt", FbStreamWriterData.getContentFilePath("/x/data.log", 2));
        assertEquals("/x/data.bin", FbStreamWriterData.getContentFilePath("/x/data.log", 8));
    }

    @Test
    public void textContentIsEncodedAndItsEncodingLogged() throws Exception {
        File log = new File(folder.getRoot(), "text.log");
        FbStreamWriterData writer = new FbStreamWriterData(2, log.getPath());
        writer.writeContent("h\u00e9", "UTF-16BE");
        writer.writeContent("!", "UTF-16BE");
        assertTrue(writer.getStreamObject(2) instanceof StreamDataText);
        File content = new File(folder.getRoot(), "text.txt");
        assertArrayEquals("h\u00e9!".getBytes(StandardCharsets.UTF_16BE), Files.readAllBytes(content.toPath()));
        String xml = read(log);
        assertTrue(xml, xml.contains("UTF-16BE"));
        assertTrue(xml, xml.contains("text.txt"));
    }

    @Test
    public void streamedContentIsTranscodedOnlyWhenTheEncodingsDiffer() throws Exception {
        File log = new File(folder.getRoot(), "copy.log");
        FbStreamWriterData writer = new FbStreamWriterData(2, log.getPath());
        writer.writeContentStream(new ByteArrayInputStream("gr\u00fc\u00df".getBytes(StandardCharsets.ISO_8859_1)),
                "ISO-8859-1", "UTF-8");
        assertEquals("gr\u00fc\u00df", read(new File(folder.getRoot(), "copy.txt")));

        File rawLog = new File(folder.getRoot(), "raw.log");
        FbStreamWriterData raw = new FbStreamWriterData(8, rawLog.getPath());
        raw.writeContentStream(new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(folder.getRoot(), "raw.bin").toPath()));
        assertTrue(raw.getStreamObject(8) instanceof StreamDataBinary);
        try {
            raw.writeContent(new byte[]{4});
            fail("the stream write closes the writer");
        } catch (StreamException expected) {
        }
        try {
            raw.getContentOutputStream();
            fail();
        } catch (StreamException expected) {
        }
    }

    @Test
    public void cleanRemovesBothFilesUnlessAStreamWasHandedOut() throws Exception {
        File log = new File(folder.getRoot(), "gone.log");
        FbStreamWriterData writer = new FbStreamWriterData(8, log.getPath());
        OutputStream out = writer.getContentOutputStream();
        out.write(new byte[]{9, 9});
        File content = new File(folder.getRoot(), "gone.bin");
        assertTrue(content.exists());
        writer.clean();
        assertFalse(log.exists());
        assertFalse(content.exists());

        File keptLog = new File(folder.getRoot(), "kept.log");
        FbStreamWriterData kept = new FbStreamWriterData(8, keptLog.getPath());
        kept.writeContent(new byte[]{5});
        kept.getStreamObject(8);
        kept.clean();
        assertTrue(keptLog.exists());
        assertArrayEquals(new byte[]{5}, Files.readAllBytes(new File(folder.getRoot(), "kept.bin").toPath()));
    }

    @Test
    public void anUnknownEncodingRemovesTheFilesAndANullStreamWritesNothing() throws Exception {
        File log = new File(folder.getRoot(), "bad.log");
        FbStreamWriterData writer = new FbStreamWriterData(2, log.getPath());
        writer.writeContent("ok", "UTF-8");
        assertTrue(log.exists());
        try {
            writer.writeContent("x", "no-such-charset");
            fail();
        } catch (StreamException expected) {
        }
        assertFalse(log.exists());
        assertFalse(new File(folder.getRoot(), "bad.txt").exists());

        File idleLog = new File(folder.getRoot(), "idle.log");
        FbStreamWriterData idle = new FbStreamWriterData(8, idleLog.getPath());
        idle.writeContentStream(null);
        assertFalse(idleLog.exists());
        assertFalse(new File(folder.getRoot(), "idle.bin").exists());
        idle.writeContent(new byte[] {7});
        assertTrue(new File(folder.getRoot(), "idle.bin").exists());
    }
}

package com.elrorio.inet.scp.protocol.marshaling;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.scp.protocol.messages.FileMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FileMessageCodecTest {

    @Test
    public void readsModeLengthAndANameWithSpacesFromAnScpFileLine() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(
                "C0640 4294967296 annual report.pdf\nE\n".getBytes(StandardCharsets.UTF_8));
        FileMessage file = (FileMessage) new FileMessageCodec().read(in);
        assertEquals("C0640", file.fileMode);
        assertEquals(4294967296L, file.fileLength);
        assertEquals("annual report.pdf", file.fileName);
        // the codec stops at the end of its own line
        assertEquals('E', in.read());
    }
}

package com.elrorio.inet.scp.protocol.marshaling;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.scp.protocol.messages.WarningMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodecBaseTest {

    @Test
    public void readsOneUtf8LineUpToTheNewlineAndLeavesTheRest() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(
                "disk f\u00fcll\nnext line\n".getBytes(StandardCharsets.UTF_8));
        WarningMessageCodec codec = new WarningMessageCodec();
        assertEquals("disk f\u00fcll", ((WarningMessage) codec.read(in)).message);
        assertEquals("next line", ((WarningMessage) codec.read(in)).message);
    }

    @Test
    public void endOfStreamEndsTheLine() throws Exception {
        WarningMessageCodec codec = new WarningMessageCodec();
        assertEquals("no newline",
                ((WarningMessage) codec.read(new ByteArrayInputStream("no newline".getBytes(StandardCharsets.UTF_8))))
                        .message);
        assertEquals("", ((WarningMessage) codec.read(new ByteArrayInputStream(new byte[0]))).message);
        assertEquals("", ((WarningMessage) codec.read(new ByteArrayInputStream(new byte[] {'\n', 'x'}))).message);
    }
}

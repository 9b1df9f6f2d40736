package com.elrorio.inet.scp.assemblers;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.scp.messages.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MessageAssemblerTest {

    private static final MessageAssembler LINES = new MessageAssembler() {
        public byte getMessageCode() {
            return 'x';
        }

        public Class getMessageClass() {
            return Message.class;
        }

        public Message restoreMessage(InputStream is) {
            throw new UnsupportedOperationException();
        }

        public void storeMessage(Message m, OutputStream os) {
            throw new UnsupportedOperationException();
        }
    };

    @Test
    public void readsOneUtf8LineUpToTheNewlineAndWhateverIsLeftAtTheEnd() throws Exception {
        InputStream in = new ByteArrayInputStream("C0644 5 gr\u00fc\u00dfe.txt\n\nrest".getBytes(StandardCharsets.UTF_8));
        assertEquals("C0644 5 gr\u00fc\u00dfe.txt", LINES.readMessageLine(in));
        assertEquals("", LINES.readMessageLine(in));
        assertEquals("rest", LINES.readMessageLine(in));
        assertEquals("", LINES.readMessageLine(in));
    }
}

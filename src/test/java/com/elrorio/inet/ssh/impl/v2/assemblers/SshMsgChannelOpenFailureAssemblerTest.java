package com.elrorio.inet.ssh.impl.v2.assemblers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class SshMsgChannelOpenFailureAssemblerTest {

    @Test
    public void writesTheRfc4254FieldsInOrderAndReadsAnUnsignedChannelBack() throws Exception {
        byte[] text = "open failed".getBytes(StandardCharsets.UTF_8);
        SshMsgChannelOpenFailureAssembler assembler = new SshMsgChannelOpenFailureAssembler();
        assertEquals(92, assembler.getMessageType());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.storeMessage(new SshMsgChannelOpenFailure(null, 0xFFFFFFF0L,
                SshMsgChannelOpenFailure.CONNECT_FAILED, text, new byte[] {'e', 'n'}), out);
        byte[] wire = out.toByteArray();
        assertArrayEquals(new byte[] {-1, -1, -1, -16, 0, 0, 0, 2, 0, 0, 0, 11}, Arrays.copyOf(wire, 12));
        assertEquals(4 + 4 + 4 + 11 + 4 + 2, wire.length);

        SshMsgChannelOpenFailure read =
                (SshMsgChannelOpenFailure) assembler.restoreMessage(null, new ByteArrayInputStream(wire));
        assertEquals(0xFFFFFFF0L, read.getChannelNo());
        assertEquals(SshMsgChannelOpenFailure.CONNECT_FAILED, read.getReasonCode());
        assertArrayEquals(text, read.getMessage());
        assertArrayEquals(new byte[] {'e', 'n'}, read.getTag());
    }
}

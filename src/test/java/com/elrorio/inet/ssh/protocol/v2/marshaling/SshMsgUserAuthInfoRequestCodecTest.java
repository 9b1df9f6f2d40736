package com.elrorio.inet.ssh.protocol.v2.marshaling;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class SshMsgUserAuthInfoRequestCodecTest {

    /** A prompt count of 2^31 or more is rejected, and the error shows it unsigned. */
    @Test
    public void rejectsAPromptCountAboveTheSignedRange() {
        byte[] count = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        try {
            SshMsgUserAuthInfoRequestCodec.readPrompts(new ByteArrayInputStream(count));
            fail("no IOException");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("4294967295"));
        }
    }
}

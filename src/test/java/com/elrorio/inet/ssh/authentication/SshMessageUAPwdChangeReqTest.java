package com.elrorio.inet.ssh.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshMessageUAPwdChangeReqTest {

    @Test
    public void writesPromptAndTagAsSshStringsAndParsesThemBack() {
        byte[] wire = new SshMessageUAPwdChangeReq("New:", "").toByteArray();
        assertArrayEquals(new byte[] {60, 0, 0, 0, 4, 'N', 'e', 'w', ':', 0, 0, 0, 0}, wire);

        SshMessageUAPwdChangeReq read = new SshMessageUAPwdChangeReq(
                new SshMessageUAPwdChangeReq("Change it", "en").toByteArray(), 2L);
        assertEquals("Change it", read.getPromt());
        assertEquals("en", read.getLanguageTag());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsBytesOfAnotherMessageType() {
        new SshMessageUAPwdChangeReq(new byte[] {53, 0, 0, 0, 0, 0, 0, 0, 0}, 1L);
    }
}

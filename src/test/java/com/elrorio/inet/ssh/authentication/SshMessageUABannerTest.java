package com.elrorio.inet.ssh.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshMessageUABannerTest {

    @Test
    public void writesMessageAndTagAsSshStringsAndParsesThemBack() {
        byte[] wire = new SshMessageUABanner("Welcome", "en").toByteArray();
        assertArrayEquals(new byte[] {53, 0, 0, 0, 7, 'W', 'e', 'l', 'c', 'o', 'm', 'e', 0, 0, 0, 2, 'e', 'n'}, wire);

        SshMessageUABanner read = new SshMessageUABanner(wire, 9L);
        assertEquals("Welcome", read.getMessage());
        assertEquals("en", read.getLanguageTag());
        assertEquals(9L, read.getPacketNo());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsBytesOfAnotherMessageType() {
        new SshMessageUABanner(new byte[] {60, 0, 0, 0, 0, 0, 0, 0, 0}, 1L);
    }
}

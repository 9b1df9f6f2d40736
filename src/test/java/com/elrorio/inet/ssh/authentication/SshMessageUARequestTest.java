package com.elrorio.inet.ssh.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshMessageUARequestTest {

    @Test
    public void writesUserServiceMethodAndRawMethodData() {
        byte[] wire = new SshMessageUARequest("bob", "ssh-connection", "none", new byte[] {7, 8}).toByteArray();
        byte[] expected = new byte[] {50,
            0, 0, 0, 3, 'b', 'o', 'b',
            0, 0, 0, 14, 's', 's', 'h', '-', 'c', 'o', 'n', 'n', 'e', 'c', 't', 'i', 'o', 'n',
            0, 0, 0, 4, 'n', 'o', 'n', 'e',
            7, 8};
        assertArrayEquals(expected, wire);
    }

    @Test
    public void parsesAllFieldsBackAndTakesTheRestAsMethodData() {
        SshMessageUARequest read = new SshMessageUARequest(
                new SshMessageUARequest("alice", "ssh-userauth", "password", new byte[] {0, 1, 2, 3}).toByteArray(),
                4L);
        assertEquals("alice", read.getUser());
        assertEquals("ssh-userauth", read.getService());
        assertEquals("password", read.getMethod());
        assertArrayEquals(new byte[] {0, 1, 2, 3}, read.getSpecificData());

        SshMessageUARequest empty = new SshMessageUARequest(
                new SshMessageUARequest("u", "s", "none", new byte[0]).toByteArray(), 5L);
        assertEquals("none", empty.getMethod());
        assertEquals(0, empty.getSpecificData().length);
    }
}

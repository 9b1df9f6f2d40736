package com.elrorio.inet.ssh.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshMessageUAPkOkTest {

    @Test
    public void echoesTheAlgorithmAndKeyBlobAsTwoSshStrings() {
        byte[] wire = new SshMessageUAPkOk("ssh-rsa", new byte[] {5, 6}).toByteArray();
        assertArrayEquals(new byte[] {60, 0, 0, 0, 7, 's', 's', 'h', '-', 'r', 's', 'a', 0, 0, 0, 2, 5, 6}, wire);

        SshMessageUAPkOk read = new SshMessageUAPkOk(wire, 2L);
        assertEquals("ssh-rsa", read.getAlgorithm());
        assertArrayEquals(new byte[] {5, 6}, read.getPublicKey());
    }
}

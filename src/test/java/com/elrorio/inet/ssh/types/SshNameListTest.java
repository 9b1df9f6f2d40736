package com.elrorio.inet.ssh.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;

import org.junit.Test;

public class SshNameListTest {

    private static byte[] sshString(String text) {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        byte[] wire = new byte[4 + data.length];
        wire[3] = (byte) data.length;
        System.arraycopy(data, 0, wire, 4, data.length);
        return wire;
    }

    @Test
    public void readsTheCommaListAndWritesBackTheBytesItReceived() throws Exception {
        byte[] wire = sshString("aes128-ctr,,aes256-ctr");
        SshNameList read = SshNameList.readFrom(new ByteArrayInputStream(wire));
        assertArrayEquals(new String[] {"aes128-ctr", "aes256-ctr"}, read.getNames());

        ByteArrayOutputStream echoed = new ByteArrayOutputStream();
        read.writeTo(echoed);
        assertArrayEquals(wire, echoed.toByteArray());

        ByteArrayOutputStream built = new ByteArrayOutputStream();
        new SshNameList(new String[] {"aes128-ctr", "aes256-ctr"}).writeTo(built);
        assertArrayEquals(sshString("aes128-ctr,aes256-ctr"), built.toByteArray());
        assertEquals(read, new SshNameList(new String[] {"aes128-ctr", "aes256-ctr"}));
    }

    @Test
    public void theFirstNameOfThisListThatTheOtherAlsoHasWins() {
        SshNameList client = new SshNameList(new String[] {"zlib", "hmac-sha2-256", "hmac-sha1"});
        SshNameList server = new SshNameList(new String[] {"hmac-sha1", "hmac-sha2-256"});
        assertEquals("hmac-sha2-256", client.getFirstCommonNameFrom(server));
        assertEquals("hmac-sha1", server.getFirstCommonNameFrom(client));
        try {
            client.getFirstCommonNameFrom(new SshNameList(new String[0]));
            fail("no common name");
        } catch (NoSuchElementException expected) {
            // negotiation failure
        }
    }
}

package com.elrorio.inet.ssh.impl.v2.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class SshMsgKexinitTest {

    private static SshMsgKexinit fromLists(boolean follows) {
        return new SshMsgKexinit(null, new String[] {"diffie-hellman-group14-sha1", "diffie-hellman-group1-sha1"},
                new String[] {"ssh-rsa"}, new String[] {"aes128-ctr", "aes256-ctr"}, new String[] {"aes128-ctr"},
                new String[] {"hmac-sha1"}, new String[] {"hmac-sha2-256"}, new String[] {"none"},
                new String[] {"zlib", "none"}, new String[0], new String[0], follows, 0L);
    }

    @Test
    public void joinsEachAlgorithmListAsAnSshNameListAndSplitsItBack() {
        SshMsgKexinit message = fromLists(true);
        assertEquals("diffie-hellman-group14-sha1,diffie-hellman-group1-sha1",
                new String(message.getKexAlgorithms(), StandardCharsets.US_ASCII));
        assertArrayEquals(new String[] {"diffie-hellman-group14-sha1", "diffie-hellman-group1-sha1"},
                message.getKexAlgorithmsList());
        assertArrayEquals(new String[] {"ssh-rsa"}, message.getServerHostKeyAlgorithmsList());
        assertArrayEquals(new String[] {"aes128-ctr", "aes256-ctr"}, message.getClientServerEncryptionAlgorithmsList());
        assertArrayEquals(new String[] {"aes128-ctr"}, message.getServerClientEncryptionAlgorithmsList());
        assertArrayEquals(new String[] {"hmac-sha1"}, message.getClientServerMacAlgorithmsList());
        assertArrayEquals(new String[] {"hmac-sha2-256"}, message.getServerClientMacAlgorithmsList());
        assertArrayEquals(new String[] {"none"}, message.getClientServerCompressionAlgorithmsList());
        assertArrayEquals(new String[] {"zlib", "none"}, message.getServerClientCompressionAlgorithmsList());
        assertEquals(0, message.getClientServerLanguages().length);
        assertTrue(message.isFirstKexPacketFollows());
        assertFalse(fromLists(false).isFirstKexPacketFollows());
    }

    @Test
    public void drawsAFreshSixteenByteCookieForEachMessage() {
        byte[] first = fromLists(false).getCookie();
        byte[] second = fromLists(false).getCookie();
        assertEquals(SshMsgKexinit.COOKIE_LENGTH, first.length);
        assertEquals(16, second.length);
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void namesEveryListInItsDescription() {
        String text = fromLists(true).getParametersString();
        assertTrue(text, text.contains("kex_algorithms=diffie-hellman-group14-sha1,diffie-hellman-group1-sha1"));
        assertTrue(text, text.contains("compression_algorithms_server_to_client=zlib,none"));
        assertTrue(text, text.endsWith("first_kex_packet_follows=true; reserved=0"));
        assertEquals("SSH_MSG_KEXINIT", fromLists(true).getName());
    }

    @Test
    public void refusesAMissingList() {
        byte[] list = new byte[0];
        try {
            new SshMsgKexinit(null, new byte[16], list, list, list, list, list, list, list, list, list, null,
                    false, 0L);
            fail("a missing language list");
        } catch (NullPointerException expected) {
        }
    }
}

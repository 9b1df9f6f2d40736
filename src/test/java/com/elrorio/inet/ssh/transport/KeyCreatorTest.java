package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class KeyCreatorTest {

    private static String hex(byte[] b) {
        return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
    }

    /**
     * Expected values computed with openssl dgst -sha1 as RFC 4253 7.2 reads: K1 = HASH(K || H || letter || session_id),
     * K2 = HASH(K || H || K1), here for K = mpint 0x80, H = 20 x 0x11 and session_id = 20 x 0x22.
     */
    @Test
    public void derivesEachKeyFromItsLetterAndExtendsAKeyLongerThanOneHash() throws Exception {
        byte[] exchangeHash = new byte[20];
        Arrays.fill(exchangeHash, (byte) 0x11);
        byte[] sessionId = new byte[20];
        Arrays.fill(sessionId, (byte) 0x22);
        KeyCreator keys = new KeyCreator(new byte[] {0, 0, 0, 2, 0, (byte) 0x80}, exchangeHash, MessageDigest.getInstance("SHA-1"));
        keys.setSessionId(sessionId);

        assertEquals("b6859ba08753ac7f987993266610e265", hex(keys.createClientServerIV(16)));
        assertEquals("46349f5bea2fc4a64e1d25eff0347cac38f5199e" + "74eb34246363a09c42e4900a",
                hex(keys.createClientServerCipherKey(32)));
    }
}

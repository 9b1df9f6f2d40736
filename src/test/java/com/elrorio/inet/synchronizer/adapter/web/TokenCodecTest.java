package com.elrorio.inet.synchronizer.adapter.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TokenCodecTest {

    /** A token verifies only against the value it was made for, and not once a byte of it is changed. */
    @Test
    public void tokenVerifiesOnlyForItsOwnValue() {
        String token = TokenCodec.createToken("session-1");
        assertTrue(TokenCodec.verifyToken("session-1", token));
        assertFalse(TokenCodec.verifyToken("session-2", token));
        String tampered = token.substring(0, token.length() - 1) + (token.endsWith("0") ? "1" : "0");
        assertFalse(TokenCodec.verifyToken("session-1", tampered));
    }
}

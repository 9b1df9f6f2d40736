package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLEncoderTest {

    /** ASCII letters, digits and characters added as safe are copied unescaped. */
    @Test
    public void safeCharactersAreKept() throws Exception {
        URLEncoder encoder = new URLEncoder();
        encoder.addSafeCharacter('/');
        encoder.addSafeCharacter(':');
        String path = "/abcxyz/ABCXYZ/0189:";
        assertEquals(path, encoder.encode(path));
    }
}

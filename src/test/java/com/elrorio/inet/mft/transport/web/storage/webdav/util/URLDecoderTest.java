package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class URLDecoderTest {

    @Test
    public void leavesTextWithoutEscapesUnchanged() throws Exception {
        assertEquals("/files/report 2020.txt", new URLDecoder().decode("/files/report 2020.txt"));
        assertEquals("", new URLDecoder().decode(""));
    }

    @Test
    public void rejectsTruncatedAndNonHexEscapes() throws Exception {
        String[] bad = {"/a%4", "/a/%zz"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new URLDecoder().decode(bad[i]);
                fail("accepted " + bad[i]);
            } catch (IllegalArgumentException expected) {
                // a broken escape is refused, not passed through
            }
        }
    }
}

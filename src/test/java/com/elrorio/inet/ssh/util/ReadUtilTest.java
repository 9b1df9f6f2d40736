package com.elrorio.inet.ssh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReadUtilTest {

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void readsTheServerBannerLinesSkippingEmptyOnesUpToTheVersionLine() throws Exception {
        InputStream in = stream("Welcome\r\n\r\nSSH-2.0-OpenSSH_8.9\r\nrest");
        assertEquals("Welcome", ReadUtil.readLine(in));
        assertEquals("SSH-2.0-OpenSSH_8.9", ReadUtil.readLine(in));
        assertEquals("rest", ReadUtil.readLine(in));
        assertNull(ReadUtil.readLine(in));

        InputStream separated = stream("\r\nabc\r\ndef");
        assertEquals("abc", ReadUtil.readLine(separated, "\r\n"));
        assertEquals("def", ReadUtil.readLine(separated, "\r\n"));
        assertNull(ReadUtil.readLine(separated, "\r\n"));
    }

    @Test(expected = EOFException.class)
    public void failsWhenAFixedLengthFieldIsCutShort() throws Exception {
        ReadUtil.read(8, stream("1234"));
    }
}

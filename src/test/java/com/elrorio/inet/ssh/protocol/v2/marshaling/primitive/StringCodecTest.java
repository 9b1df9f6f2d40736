package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StringCodecTest {

    @Test
    public void writesSshStringsAsBigEndianLengthAndBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringCodec.writeUsAsciiValue("ssh-rsa", out);
        assertArrayEquals(new byte[] {0, 0, 0, 7, 's', 's', 'h', '-', 'r', 's', 'a'}, out.toByteArray());

        out.reset();
        StringCodec.writeUtf8Value("\u00e9", out);
        StringCodec.writeValue(new byte[] {9, 1, 2, 3}, 1, 2, out);
        StringCodec.writeValue(new byte[0], out);
        assertArrayEquals(new byte[] {0, 0, 0, 2, (byte) 0xC3, (byte) 0xA9, 0, 0, 0, 2, 1, 2, 0, 0, 0, 0}, out.toByteArray());
    }
}

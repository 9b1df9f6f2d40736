package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NameListCodecTest {

    @Test
    public void writesALengthPrefixedCommaList() throws Exception {
        List<String> names = Arrays.asList("aes128-ctr", "hmac-sha2-256", "none");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NameListCodec.writeUsAsciiValue(names, out);

        byte[] wire = out.toByteArray();
        assertArrayEquals(new byte[] {0, 0, 0, 29}, Arrays.copyOf(wire, 4));
        assertEquals("aes128-ctr,hmac-sha2-256,none", new String(wire, 4, wire.length - 4, "US-ASCII"));
    }

    @Test
    public void parsesAnEmptyListAndTrimsNames() {
        assertEquals(Collections.emptyList(), NameListCodec.parse(""));
        assertEquals(Arrays.asList("ssh-rsa", "ssh-ed25519"), NameListCodec.parse("ssh-rsa, ssh-ed25519"));
        assertEquals("", NameListCodec.format(Collections.<String>emptyList()));
    }
}

package com.elrorio.inet.proxy.socks.protocol.v5.marshaling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.PasswordAuthenticationRequest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

public class PasswordAuthenticationRequestCodecTest {

    private final PasswordAuthenticationRequestCodec codec = new PasswordAuthenticationRequestCodec();

    @Test
    public void writesRfc1929RequestAndReadsItBack() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(new PasswordAuthenticationRequest("bob", "s\u00e9"), out);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[] {1, 3, 'b', 'o', 'b', 3, 's', (byte) 0xC3, (byte) 0xA9}, bytes);

        PasswordAuthenticationRequest read = (PasswordAuthenticationRequest) codec.read(new ByteArrayInputStream(bytes));
        assertEquals("bob", read.username);
        assertEquals("s\u00e9", read.password);
    }

    @Test
    public void refusesAnotherSubnegotiationVersionAndAnOverlongPassword() throws IOException {
        try {
            codec.read(new ByteArrayInputStream(new byte[] {5, 1, 'a', 1, 'b'}));
            fail("version 5 accepted as an authentication request");
        } catch (IOException expected) {
        }
        char[] longPassword = new char[256];
        Arrays.fill(longPassword, 'x');
        try {
            codec.write(new PasswordAuthenticationRequest("bob", new String(longPassword)), new ByteArrayOutputStream());
            fail("a password of 256 bytes cannot be sent in one length byte");
        } catch (IOException expected) {
        }
    }
}

package com.elrorio.inet.ssh.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class SshStringTest {

    @Test
    public void writesALengthPrefixedStringAndReadsItBackAlsoAboveOneChunk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SshString("ssh-rsa").writeTo(out);
        byte[] big = new byte[20000];
        Arrays.fill(big, (byte) 'x');
        big[19999] = 'y';
        SshString.writeByteArrayTo(big, out);
        byte[] wire = out.toByteArray();
        assertArrayEquals(new byte[] {0, 0, 0, 7, 's', 's', 'h', '-', 'r', 's', 'a'}, Arrays.copyOf(wire, 11));

        ByteArrayInputStream in = new ByteArrayInputStream(wire);
        assertEquals(new SshString("ssh-rsa"), SshString.readFrom(in));
        assertArrayEquals(big, SshString.readByteArrayFrom(in));
        assertEquals(0, in.available());
    }

    @Test
    public void refusesANegativeLengthAndAStringCutShort() throws Exception {
        try {
            SshString.readByteArrayFrom(new ByteArrayInputStream(new byte[] {(byte) 0x80, 0, 0, 0}));
            fail("length 2^31 accepted");
        } catch (EOFException e) {
            fail("length 2^31 read as data");
        } catch (IOException expected) {
            assertEquals("invalid string length: 2147483648", expected.getMessage());
        }
        for (byte[] wire : new byte[][] {{0, 0, 0, 5, 'a', 'b'}, {0, 0, 0x4e, 0x20, 'a', 'b'}}) {
            try {
                SshString.readByteArrayFrom(new ByteArrayInputStream(wire));
                fail("short string accepted");
            } catch (EOFException expected) {
            }
        }
    }
}

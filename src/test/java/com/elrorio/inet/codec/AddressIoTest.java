package com.elrorio.inet.codec;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import org.junit.Test;

public class AddressIoTest {

    private static byte[] written(InetAddress address) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AddressIo.write(address, out);
        return out.toByteArray();
    }

    /** An IPv4 address goes on the wire as type byte 1 and its 4 bytes, an IPv6 address as type byte 4 and its 16 bytes. */
    @Test
    public void addressIsWrittenAsTypeByteAndRawBytes() throws IOException {
        assertArrayEquals(new byte[]{1, 10, 1, 2, 3}, written(InetAddress.getByAddress(new byte[]{10, 1, 2, 3})));

        byte[] v6 = new byte[16];
        v6[0] = (byte) 0xfe;
        v6[1] = (byte) 0x80;
        v6[15] = 7;
        byte[] expected = new byte[17];
        expected[0] = 4;
        System.arraycopy(v6, 0, expected, 1, 16);
        assertArrayEquals(expected, written(InetAddress.getByAddress(v6)));
    }
}

package com.elrorio.inet.proxy.socks.protocol.v5.marshaling;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;

import org.junit.Test;

public class InetAddressCodecTest {

    private static byte[] write(InetAddress address) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InetAddressCodec.writeValue(address, out);
        return out.toByteArray();
    }

    @Test
    public void writesTheSocksAddressTypeBeforeTheAddressBytes() throws Exception {
        byte[] v4 = InetAddress.getLoopbackAddress().getAddress();
        assertArrayEquals(new byte[] {1, v4[0], v4[1], v4[2], v4[3]}, write(InetAddress.getLoopbackAddress()));
        byte[] v6 = new byte[16];
        v6[15] = 1;
        byte[] expected = new byte[17];
        expected[0] = 4;
        expected[16] = 1;
        assertArrayEquals(expected, write(Inet6Address.getByAddress(null, v6, null)));
    }

    @Test(expected = IOException.class)
    public void refusesAnUnknownAddressType() throws Exception {
        InetAddressCodec.readValue(new ByteArrayInputStream(new byte[] {2, 1, 2, 3, 4}));
    }
}

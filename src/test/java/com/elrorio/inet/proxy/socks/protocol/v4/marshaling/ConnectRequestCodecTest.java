package com.elrorio.inet.proxy.socks.protocol.v4.marshaling;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.inet.proxy.socks.protocol.v4.messages.CommandResponse;
import com.elrorio.inet.proxy.socks.protocol.v4.messages.ConnectRequest;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import org.junit.Test;

public class ConnectRequestCodecTest {

    private static final Inet4Address LOOPBACK = (Inet4Address) InetAddress.getLoopbackAddress();

    @Test
    public void writesBigEndianPortAddressAndNulTerminatedUserId() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ConnectRequestCodec().write(new ConnectRequest(8080, LOOPBACK, "bob"), out);

        byte[] ip = LOOPBACK.getAddress();
        assertArrayEquals(new byte[] {0x1F, (byte) 0x90, ip[0], ip[1], ip[2], ip[3], 'b', 'o', 'b', 0},
                out.toByteArray());
    }

    @Test
    public void replyIsVersionZeroResultCodePortAndAddress() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CommandResponseCodec().write(new CommandResponse(91, 65000, LOOPBACK), out);

        byte[] ip = LOOPBACK.getAddress();
        assertArrayEquals(new byte[] {0, 91, (byte) 0xFD, (byte) 0xE8, ip[0], ip[1], ip[2], ip[3]},
                out.toByteArray());
    }
}

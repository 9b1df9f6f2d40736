package com.elrorio.inet.proxy.socks.protocol.v4.marshaling;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class InetAddressCodec {
    
    private InetAddressCodec() {
    }

    public static void writeValue(Inet4Address ip, OutputStream stream) throws IOException {
        stream.write(ip.getAddress());
    }

    public static Inet4Address readValue(InputStream stream) throws IOException {
        return (Inet4Address) Inet4Address.getByAddress(StreamUtils.readFully(new byte[4], stream));
    }
}

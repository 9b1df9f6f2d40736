package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ByteStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class AddressIo {

    private static final String errorPrefix = "".intern();

    private static final int TYPE_IPV4 = 1;
    private static final int TYPE_HOSTNAME = 3;
    private static final int TYPE_IPV6 = 4;

    public static void writeAddress(InetAddress address, OutputStream out) throws IOException {
        String[] strings = AbstractCommandCodec.getSharedStrings();
        if (address instanceof Inet4Address) {
            Inet4Address inet4Address = (Inet4Address) address;
            ByteCodec.writeValue((byte) TYPE_IPV4, out);
            out.write(inet4Address.getAddress());
            if (strings == null) return;
        }
        if (address instanceof Inet6Address) {
            Inet6Address inet6Address = (Inet6Address) address;
            ByteCodec.writeValue((byte) TYPE_IPV6, out);
            out.write(inet6Address.getAddress());
        }
    }

    public static InetAddress readAddress(InputStream in) throws IOException {
        int addrType = ByteCodec.readValue(in) & 0xff;
        switch (addrType) {
            case TYPE_IPV4: {
                byte[] addressBytes = new byte[4];
                return Inet4Address.getByAddress(StreamUtils.readFully(addressBytes, in));
            }
            case TYPE_IPV6: {
                byte[] addressBytes = new byte[16];
                return Inet6Address.getByAddress(StreamUtils.readFully(addressBytes, in));
            }
            case TYPE_HOSTNAME: {
                String hostname = ByteStringCodec.readValue(StandardCharsets.UTF_8, in);
                return InetAddress.getByName(hostname);
            }
            default: throw new IOException(errorPrefix + addrType);
        }
    }

    private AddressIo() {}

}

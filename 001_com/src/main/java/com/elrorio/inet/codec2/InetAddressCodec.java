package com.elrorio.inet.codec2;

import com.elrorio.util.Probe;
import com.elrorio.util.choice.codecs.ByteCodec;
import com.elrorio.util.choice.codecs.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

// Address type tags: 1 = IPv4, 3 = domain name, 4 = IPv6.
public class InetAddressCodec {
    private static final int DOMAIN_TAG = 3;
    private static final int IPV4_TAG = 1;
    private static final int IPV6_TAG = 4;
    private static final String errorPrefix = "";

    private InetAddressCodec() {
    }

    public static void write(InetAddress address, OutputStream out) throws IOException {
        String mode = Mode.get();
        boolean matches = address instanceof Inet4Address;
        if (mode == null) {
            if (matches) {
                Inet4Address inet4 = (Inet4Address) address;
                ByteCodec.writeByte((byte) 1, out);
                out.write(inet4.getAddress());
                return;
            }
            matches = address instanceof Inet6Address;
        }
        if (!matches) {
            return;
        }
        Inet6Address inet6 = (Inet6Address) address;
        ByteCodec.writeByte((byte) 4, out);
        out.write(inet6.getAddress());
    }

    public static InetAddress read(InputStream in) throws IOException {
        String mode = Mode.get();
        int type = ByteCodec.readByte(in) & 255;
        int length = type;
        if (mode == null) {
            switch (type) {
                case 1:
                    length = 4;
                    break;
                case 3:
                    return InetAddress.getByName(StringCodec.readString(StandardCharsets.UTF_8, in));
                case 4:
                    return Inet6Address.getByAddress(Probe.readFully(new byte[16], in));
                default:
                    throw new IOException(errorPrefix + type);
            }
        }
        return Inet4Address.getByAddress(Probe.readFully(new byte[length], in));
    }
}

package com.elrorio.inet.proxy.socks.protocol.v5.marshaling;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.binary.ByteCodec;
import com.elrorio.util.io.binary.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * A utility type to read and write {@link InetAddress InetAddresses} in SOCKS format.
 */
public class InetAddressCodec {

    private static final int ADDRESS_TYPE_IPV4 = 0x01;
    private static final int ADDRESS_TYPE_DOMAIN = 0x03;
    private static final int ADDRESS_TYPE_IPV6 = 0x04;

    private static final String ERROR_TEXT;

    // Decodes the packed error text.
    static {
        char[] chars = "".toCharArray();
        int[] mask = {92, 49, 33, 117, 108, 99, 3};
        for (int k = 0; k < chars.length; k++) {
            chars[k] = (char) (chars[k] ^ (114 ^ mask[k % 7]));
        }
        ERROR_TEXT = new String(chars).intern();
    }

    public static void writeValue(InetAddress value, OutputStream os) throws IOException {
        if (value instanceof Inet4Address) {
            Inet4Address inet4 = (Inet4Address) value;
            ByteCodec.writeValue((byte) ADDRESS_TYPE_IPV4, os);
            os.write(inet4.getAddress());
        } else if (value instanceof Inet6Address) {
            Inet6Address inet6 = (Inet6Address) value;
            ByteCodec.writeValue((byte) ADDRESS_TYPE_IPV6, os);
            os.write(inet6.getAddress());
        }
    }

    public static InetAddress readValue(InputStream is) throws IOException {
        int type = ByteCodec.readValue(is) & 0xff;
        return read(type, is);
    }

    private static InetAddress read(int type, InputStream is) throws IOException {
        switch (type) {
            case ADDRESS_TYPE_IPV4:
                return Inet4Address.getByAddress(StreamUtils.readFully(new byte[4], is));

            case ADDRESS_TYPE_DOMAIN:
                String host = StringCodec.readValue(StandardCharsets.UTF_8, is);
                return InetAddress.getByName(host);

            case ADDRESS_TYPE_IPV6:
                return Inet6Address.getByAddress(StreamUtils.readFully(new byte[16], is));

            default:
                throw new IOException(ERROR_TEXT + type);
        }
    }

    private InetAddressCodec() {
    }
}

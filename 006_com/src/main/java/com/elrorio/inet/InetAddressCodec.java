package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.ByteStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class InetAddressCodec {

    private static final int TYPE_IPV4 = 0x01;
    private static final int TYPE_IPV6 = 0x04;
    private static final int TYPE_HOSTNAME = 0x03;

    private static final String TYPE_ERROR;

    static {
        // decode the message text kept in encoded form
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 15; break;
                case 1: mask = 29; break;
                case 2: mask = 59; break;
                case 3: mask = 40; break;
                case 4: mask = 104; break;
                case 5: mask = 87; break;
                default: mask = 23; break;
            }
            chars[index] = (char) (chars[index] ^ (62 ^ mask));
            index++;
        } while (index < chars.length);
        TYPE_ERROR = new String(chars).intern();
    }

    public static void writeAddress(InetAddress inetAddress, OutputStream os) throws IOException {
        String[] originalStrings = AbstractMessageCodec.getStrings();
        if (inetAddress instanceof Inet4Address) {
            Inet4Address inet4Address = (Inet4Address) inetAddress;
            ByteCodec.writeValue((byte) TYPE_IPV4, os);
            os.write(inet4Address.getAddress());
            if (originalStrings == null) {
                return;
            }
        }

        if (inetAddress instanceof Inet6Address) {
            Inet6Address inet6Address = (Inet6Address) inetAddress;
            ByteCodec.writeValue((byte) TYPE_IPV6, os);
            os.write(inet6Address.getAddress());
        }
    }

    public static InetAddress readAddress(InputStream is) throws IOException {
        int type = ByteCodec.readValue(is) & 0xFF;
        switch (type) {
            case TYPE_IPV4:
                return Inet4Address.getByAddress(IoUtils.readFully(new byte[4], is));

            case TYPE_IPV6:
                return Inet6Address.getByAddress(IoUtils.readFully(new byte[16], is));

            case TYPE_HOSTNAME:
                return InetAddress.getByName(ByteStringCodec.readValue(StandardCharsets.UTF_8, is));

            default:
                throw new IOException(TYPE_ERROR + type);
        }
    }

    private InetAddressCodec() {
        // class has only static members
    }
}

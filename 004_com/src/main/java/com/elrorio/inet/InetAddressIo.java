package com.elrorio.inet;

import com.elrorio.ByteArrayReader;
import com.elrorio.ByteSerializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class InetAddressIo {
    private static final int ADDR_IPV4 = 1;
    private static final int ADDR_DOMAIN = 3;
    private static final int ADDR_IPV6 = 4;
    public static void writeAddress(InetAddress address, OutputStream stream) throws IOException {
        // A type byte followed by the raw address bytes.
        if(address instanceof Inet4Address) {
            Inet4Address address4 = (Inet4Address) address;
            byte[] data = address4.getAddress();

            ByteSerializer.writeByte((byte) ADDR_IPV4, stream);
            stream.write(data);
        } else if(address instanceof Inet6Address) {
            Inet6Address address6 = (Inet6Address) address;
            byte[] data = address6.getAddress();

            ByteSerializer.writeByte((byte) ADDR_IPV6, stream);
            stream.write(data);
        }
    }

    public static InetAddress readAddress(InputStream stream) throws IOException {
        InetAddress address;

        int type = ByteSerializer.readByte(stream) & 0xFF;
        switch(type) {
            case ADDR_IPV4:
                address = Inet4Address.getByAddress(ByteArrayReader.readFully(new byte[4], stream));
                break;
            case ADDR_IPV6:
                address = Inet6Address.getByAddress(ByteArrayReader.readFully(new byte[16], stream));
                break;
            case ADDR_DOMAIN:
                String name = StringCodec2.readString(StandardCharsets.UTF_8, stream);
                address = InetAddress.getByName(name);
                break;
            default:
                throw new IOException(errorPrefix + type);
        }
        return address;
    }

    private static final String errorPrefix = decodeText(decodeKey(""));

    private InetAddressIo() {

    }

    private static char[] decodeKey(String string) {
        char[] valueChars = string.toCharArray();
        if (valueChars.length < 2) {
            valueChars[0] ^= 26;
        }
        return valueChars;
    }

    private static String decodeText(char[] valueChars) {
        for (int idx = 0, len = valueChars.length; len > idx; ++idx) {
            valueChars[idx] ^= ((idx % 5) == 0) ? 84 :
                ((idx % 5) == 1) ? 55 :
                ((idx % 5) == 2) ? 53 :
                ((idx % 5) == 3) ? 104 :
                26;

        }
        return new String(valueChars).intern();
    }
}

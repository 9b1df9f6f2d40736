package com.elrorio.inet;

import com.elrorio.ByteCodec;
import com.elrorio.StreamUtils;
import com.elrorio.CharsetStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Utility for serializing address information using SOCKS protocol rules.
 */
public class InetAddressIo {

    // related to SOCKS spec address types
    private static final int ipv4Type = 0x01;
    private static final int domainType = 0x03;
    private static final int ipv6Type = 0x04;

    private static final String unknownTypeMessage =
        decodeString(103, toKeyChars(""));


    public static void writeAddress(InetAddress address, OutputStream output) throws IOException {
        int status = AbstractPacketCodec.computeStatusCode();
        if (address instanceof Inet4Address) {
            Inet4Address ipv4Address = (Inet4Address) address;
            ByteCodec.writeByte((byte) ipv4Type, output);
            output.write(ipv4Address.getAddress());
            if (status != 0) {
                return;
            }
        }
        if (address instanceof Inet6Address) {
            Inet6Address ipv6Address = (Inet6Address) address;
            ByteCodec.writeByte((byte) ipv6Type, output);
            output.write(ipv6Address.getAddress());
        }
    }

    public static InetAddress readAddress(InputStream input) throws IOException {
        int addrType = ByteCodec.readByte(input) & 0xFF;

        InetAddress address;
        switch (addrType) {
            case domainType:
                String hostname = CharsetStringCodec.readString(StandardCharsets.UTF_8, input);
                address = InetAddress.getByName(hostname);
                break;
            case ipv4Type:
                byte[] ipv4Address = StreamUtils.readFully(new byte[4], input);
                address = Inet4Address.getByAddress(ipv4Address);
                break;
            case ipv6Type:
                byte[] ipv6Address = StreamUtils.readFully(new byte[16], input);
                address = Inet6Address.getByAddress(ipv6Address);
                break;
            default:
                throw new IOException(unknownTypeMessage + addrType);
        }

        return address;
    }

    private InetAddressIo() {
    }

    private static char[] toKeyChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x36);
        }
        return data;
    }

    private static String decodeString(int key, char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            data[i] ^= key ^ switch (i % 7) {
                case 0:
                    yield 111;
                case 1:
                    yield 24;
                case 2:
                    yield 8;
                case 3:
                    yield 22;
                case 4:
                    yield 112;
                case 5:
                    yield 46;
                default:
                    yield 54;
            };
        }
        return new String(data).intern();
    }
}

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

    private static final int typeIpv4 = 1;
    private static final int typeHost = 3;
    private static final int typeIpv6 = 4;
    private static final String unknownTypeMessage;
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        // each character is XOR-encoded with a position-dependent key
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 65;
                    break;
                case 5:
                    key = 55;
                    break;
                default:
                    key = 69;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (35 ^ key));
            i++;
        } while (i < cs.length);
        unknownTypeMessage = new String(cs).intern();
    }

    private InetAddressCodec() {
    }

    public static void writeAddress(InetAddress inetAddress, OutputStream outputStream) throws IOException {
        int[] nArray = AbstractPacketCodec.getSharedBuffer();
        try {
            if (inetAddress instanceof Inet4Address) {
                Inet4Address inet4Address = (Inet4Address)inetAddress;
                ByteCodec.writeValue((byte)1, outputStream);
                outputStream.write(inet4Address.getAddress());
                if (nArray == null) return;
            }
            if (!(inetAddress instanceof Inet6Address)) return;
            Inet6Address inet6Address = (Inet6Address)inetAddress;
            ByteCodec.writeValue((byte)4, outputStream);
            outputStream.write(inet6Address.getAddress());
            return;
        }
        catch (IOException iOException) {
            throw InetAddressCodec.passThrough(iOException);
        }
    }

    public static InetAddress readAddress(InputStream inputStream) throws IOException {
        int n = 0xFF & ByteCodec.readValue(inputStream);
        switch (n) {
            case 1: {
                return Inet4Address.getByAddress(IoUtils.readFully(new byte[4], inputStream));
            }
            case 3: {
                String string = ByteStringCodec.readValue(StandardCharsets.UTF_8, inputStream);
                return InetAddress.getByName(string);
            }
            case 4: {
                return Inet6Address.getByAddress(IoUtils.readFully(new byte[16], inputStream));
            }
        }
        throw new IOException(unknownTypeMessage + n);
    }

    private static IOException passThrough(IOException iOException) {
        return iOException;
    }
}

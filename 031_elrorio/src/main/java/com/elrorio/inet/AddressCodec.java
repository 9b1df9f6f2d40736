package com.elrorio.inet;

import com.elrorio.ByteIo;
import com.elrorio.util.IoUtils;
import com.elrorio.StringIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class AddressCodec {
    private static final int IPV4 = 1;
    private static final int HOSTNAME = 3;
    private static final int IPV6 = 4;
    
    private static final String strings = decode(toKeyChars(""));

    public static void writeAddress(InetAddress address, OutputStream stream) throws IOException {
        if (address instanceof Inet4Address) {
            Inet4Address inet4Address = (Inet4Address) address;
            ByteIo.writeByte((byte) IPV4, stream);
            stream.write(inet4Address.getAddress());
            return;
        }
        if (address instanceof Inet6Address) {
            Inet6Address inet6Address = (Inet6Address) address;
            ByteIo.writeByte((byte) IPV6, stream);
            stream.write(inet6Address.getAddress());
        }
    }

    public static InetAddress readAddress(InputStream stream) throws IOException {
        int familyId = ByteIo.readByte(stream) & 0xFF;
        switch (familyId) {
            case IPV4:
                return Inet4Address.getByAddress(IoUtils.readFully(new byte[4], stream));
            case IPV6:
                return Inet6Address.getByAddress(IoUtils.readFully(new byte[16], stream));
            case HOSTNAME:
                return InetAddress.getByName(StringIo.readString(StandardCharsets.UTF_8, stream));
            default:
                throw new IOException(strings + familyId);
        }
    }

    private AddressCodec() {
    }
    
    private static char[] toKeyChars(String phrase) {
		char[] chars = phrase.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x1D;
		return chars;
	}

	private static String decode(char[] chars) {
		char[] keys = chars;
		for (int i = 0, xi = keys.length; xi > i; i++) {
			keys[i] ^= new char[]{'Z', 'g', '`', 'Y', 0x1D}[i % 5];
		}
		return new String(keys).intern();
	}
}

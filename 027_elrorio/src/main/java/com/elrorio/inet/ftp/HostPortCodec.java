package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class HostPortCodec {

    private static final int addressLength = 4;
    private static final int partCount = 6;
    private static final String separator = "";
    private static final String lengthError = decodeString(toKeyedChars(""));

    public static String encode(FtpFile2 endpoint) {
        byte[] address = endpoint.getAddress();
        int port = endpoint.getPort();
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < address.length; i++) {
            builder.append(address[i] & 0xFF);
            builder.append(separator);
        }
        builder.append(port >> 0x8 & 0xFF);
        builder.append(separator);
        builder.append(port & 0xFF);
        return builder.toString();
    }

    public static FtpFile2 decode(String value) {
        String[] parts = StringTools.split(value, separator, false);
        Assert.areEqual(parts.length, partCount, lengthError);
        byte[] address = new byte[addressLength];
        for (int i = 0; i < address.length; i++) {
            String part = parts[i];
            address[i] = (byte) Integer.parseInt(part);
        }
        int port = Integer.parseInt(parts[addressLength]) << 8 | Integer.parseInt(parts[addressLength + 1]);
        return new FtpFile2(address, port);
    }

    private HostPortCodec() {
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6A;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int index = i;
            char character = chars[index];
            int maskKey = switch (i % 5) {
                case 0 -> 0x7E;
                case 1 -> 0x6F;
                case 2 -> 0x24;
                case 3 -> 0x6D;
                default -> 0x6A;
            };
            chars[index] = (char) (character ^ maskKey);
        }
        return new String(chars).intern();
    }
}

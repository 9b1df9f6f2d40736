package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class AddressCodec {

    private static final int IP_LENGTH = 4;
    private static final int PORT_LENGTH = 6;
    private static final String SEPARATOR = "";
    private static final String strings = decode(toChars(""));

    private AddressCodec() {
    }

    // Writes the address bytes followed by the high and low byte of the port.
    public static String format(Address address) {
        byte[] bytes = address.getBytes();
        int port = address.getPort();

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(bytes[ i ] & 255);
            buffer.append(SEPARATOR);
        }
        buffer.append(port >> 8 & 255);
        buffer.append(SEPARATOR);
        buffer.append(port & 255);
        return buffer.toString();
    }

    public static Address parse(String string) {
        String[] parts = StringTools.split(string, SEPARATOR, false);
        Assert.areEqual(parts.length, PORT_LENGTH, strings);

        byte[] bytes = new byte[ IP_LENGTH ];
        for (int i = 0; i < bytes.length; i++) {
            bytes[ i ] = (byte) Integer.parseInt(parts[ i ]);
        }

        int port = Integer.parseInt(parts[PORT_LENGTH - 2]) << 8 | Integer.parseInt(parts[PORT_LENGTH - 1]);
        return new Address(bytes, port);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

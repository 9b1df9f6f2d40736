package com.elrorio.inet;

import java.net.InetAddress;

public class HostEndpoint extends InetEndpoint {
    private static final String[] strings;

    public HostEndpoint(InetAddress address, int port) {
        super(address, port);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(address).append(strings[0]).append(port).append('}').toString();
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] strings2 = new String[2];
        int i = 0;
        String string = "";
        int i2 = i + "".length();
        char c = 7;
        int i3 = -1;
        while (true) {
            i3++;
            String string2 = decrypt(101, toChars(string.substring(i3, i3 + c)));
            strings2[i++] = string2;
            i3 += c;
            if (i3 >= i2)
                break;
            c = string.charAt(i3);
        }
        strings = strings2;
    }
}

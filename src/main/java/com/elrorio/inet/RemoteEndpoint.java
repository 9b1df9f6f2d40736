package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.net.InetAddress;

public class RemoteEndpoint extends InetEndpoint {
    private static final String[] strings;

    public RemoteEndpoint(InetAddress address, int port) {
        super(address, port);
    }

    @Override
    public String toString() {
        boolean disabled = CapabilityFlags.isDisabled();
        StringBuilder append = new StringBuilder().append(strings[0]).append(address).append(strings[1]).append(port).append('}');
        String sb = append.toString();
        if (!Message.getInitialized()) {
            CapabilityFlags.setEnabled(!disabled);
        }
        return sb;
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
                    mask = 65;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 58;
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
        char c = ' ';
        int i3 = -1;
        while (true) {
            i3++;
            String string2 = decrypt(55, toChars(string.substring(i3, i3 + c)));
            strings2[i++] = string2;
            i3 += c;
            if (i3 >= i2)
                break;
            c = string.charAt(i3);
        }
        strings = strings2;
    }
}

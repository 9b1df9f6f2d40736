package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.net.InetAddress;

public class ConnectionInfo extends CapabilityFlags {
    public final int type;
    public final InetAddress host;
    public final int port;
    private static final String[] strings;

    public ConnectionInfo(int type, InetAddress host, int port) {
        this.type = type;
        Preconditions.requireNonNull(host);
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        boolean disabled = CapabilityFlags.isDisabled();
        StringBuilder append = new StringBuilder().append(strings[0]).append(type).append(strings[1]).append(host).append(strings[2]).append(port).append('}');
        String sb = append.toString();
        if (!disabled) {
            Message.setInitialized(Message.getInitialized());
        }
        return sb;
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] strings2 = new String[3];
        int i = 0;
        String string = "";
        int i2 = i + "".length();
        char c = 24;
        int i3 = -1;
        while (true) {
            i3++;
            String string2 = decrypt(86, toChars(string.substring(i3, i3 + c)));
            strings2[i++] = string2;
            i3 += c;
            if (i3 >= i2)
                break;
            c = string.charAt(i3);
        }
        strings = strings2;
    }
}

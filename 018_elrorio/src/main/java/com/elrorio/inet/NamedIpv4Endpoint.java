package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.net.Inet4Address;

public class NamedIpv4Endpoint extends AddressedMessage {

    private static final String[] labels;

    // Decodes the label table used by toString().
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\n';
        int position = -1;
        while (true) {
            position++;
            String part = decodeLabel(7, xorChars(packed.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(position);
        }
        labels = decoded;
    }

    public NamedIpv4Endpoint(int id, Inet4Address address, String name) {
        super(id, address, name);
    }

    @Override
    public String toString() {
        String __messageClass = InetMessage.getLabel();
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(id);
        sb.append(labels[1]).append(address);
        sb.append(labels[0]).append(name).append((char) 39);
        sb.append((char) 125);
        String result = sb.toString();
        if (__messageClass != null) {
            Message.setInitialized(Message.isNotInitialized());
        }
        return result;
    }

    private static char[] xorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x76);
        }
        return chars;
    }

    private static String decodeLabel(int key, char[] chars) {
        for (int offset = 0; offset < chars.length; offset++) {
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[offset] = (char) (chars[offset] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

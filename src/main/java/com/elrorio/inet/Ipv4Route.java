package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.net.Inet4Address;

public class Ipv4Route extends InetMessage {

    public final int prefix;
    public final int metric;
    public final Inet4Address gateway;
    private static final String[] labels;

    // Decodes the label table used by toString().
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            String part = decodeLabel(37, xorChars(packed.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(position);
        }
        labels = decoded;
    }

    public Ipv4Route(int prefix, int metric, Inet4Address gateway) {
        this.prefix = prefix;
        this.metric = metric;
        Preconditions.requireNonNull(gateway);
        this.gateway = gateway;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(prefix);
        sb.append(labels[1]).append(metric);
        sb.append(labels[0]).append(gateway);
        sb.append((char) 125);
        return sb.toString();
    }

    private static char[] xorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x75);
        }
        return chars;
    }

    private static String decodeLabel(int key, char[] chars) {
        for (int offset = 0; offset < chars.length; offset++) {
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[offset] = (char) (chars[offset] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.MessageConnection;

import java.io.InputStream;
import java.util.Arrays;

public class ChannelCloseMessage extends Request<DataVisitor> {

    private static final String[] labels;

    // Decodes the label table used by toString(); it is packed in two parts.
    static {
        String[] decoded = new String[4];
        int index = unpack("", '\u0013', 99, decoded, 0);
        unpack("", '\u0012', 14, decoded, index);
        labels = decoded;
    }

    public ChannelCloseMessage(String uri, String name, RadixValue[] headers, InputStream body) {
        super(name, uri, headers, body);
    }

    @Override
    public void handle(DataVisitor visitor, MessageConnection<IntArrayHolder> connection) {
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(url);
        sb.append((char) 39);
        sb.append(labels[0]).append(name);
        sb.append((char) 39);
        sb.append(labels[1]).append(Arrays.toString(headers));
        sb.append(labels[3]).append(body);
        sb.append((char) 125);
        return sb.toString();
    }

    private static int unpack(String packed, char firstLength, int key, String[] target, int index) {
        int length = packed.length();
        char partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decodeLabel(key, xorChars(packed.substring(position, position + partLength)));
            if ((position += partLength) >= length) {
                return index;
            }
            partLength = packed.charAt(position);
        }
    }

    private static char[] xorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x64);
        }
        return chars;
    }

    private static String decodeLabel(int key, char[] chars) {
        for (int offset = 0; offset < chars.length; offset++) {
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[offset] = (char) (chars[offset] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

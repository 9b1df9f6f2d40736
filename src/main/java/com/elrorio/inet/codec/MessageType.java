package com.elrorio.inet.codec;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class MessageType {

    public final String name;
    public final MessageBodyCodec bodyCodec;
    public final Class[] messageClasses;

    public MessageType(String name, MessageBodyCodec bodyCodec, Class... messageClasses) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(bodyCodec);
        this.bodyCodec = bodyCodec;
        Preconditions.requireNonNull(messageClasses);
        this.messageClasses = messageClasses;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] text = labels;
        return builder.append(text[2]).append(name).append('\'').append(text[0]).append(bodyCodec).append(text[1]).append(Arrays.toString(messageClasses)).append('}').toString();
    }

    private static final int[] MASK = {4, 113, 125, 9, 125, 28, 120};

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        unmask("", '\b', 4, decoded, 0);
        labels = decoded;
    }

    // Splits a packed literal into parts, each preceded by its length, and unmasks every part
    private static int unmask(String packed, char firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ MASK[i % 7];
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

}

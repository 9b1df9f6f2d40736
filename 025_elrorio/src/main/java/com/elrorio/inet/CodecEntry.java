package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int typeId;
    public final Class messageClass;
    public final DataCodec<ProxyMessage> codec;

    public CodecEntry(int typeId, Class messageClass, DataCodec<ProxyMessage> codec) {
        super();
        this.typeId = typeId;

        Parameters.assertNotNull(messageClass);
        this.messageClass = messageClass;

        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return messages[1]
                + typeId
                + messages[2]
                + messageClass
                + messages[0]
                + codec
                + '}';
    }

    private static final String[] messages;

    static {
        String[] strings = new String[3];
        unpack("", '\b', 104, strings, 0);
        messages = strings;
    }

    // splits a string of length-prefixed segments and decodes each segment into target
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    // decodes an obfuscated string constant
    private static String decode(String value, int key) {
        int[] masks = {10, 123, 5, 65, 71, 99, 25};
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

/**
 * Links a message type opcode, message class, and codec
 */
public class MessageBinding {

    public final int opcode;
    public final Class messageClass;
    public final DataCodec<Message2> codec;
    private static final String[] labels;

    static {
        String[] strings = new String[3];
        unpack(strings, 0, "", '\f', 81);
        labels = strings;
    }

    public MessageBinding(int opcode, Class messageClass, DataCodec<Message2> codec) {
        this.opcode = opcode;
        Parameters.assertNotNull(messageClass);
        this.messageClass = messageClass;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return labels[0] + opcode + labels[2] + messageClass + labels[1] + codec + '}';
    }

    // Splits a packed table of length-prefixed segments and decodes each one into target
    private static int unpack(String[] target, int index, String packed, int firstLength, int seed) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    // Reverses the character masking of an encoded string
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

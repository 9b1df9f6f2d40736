/*
 * Immutable record that ties an integer message code to a Java class and to the codec that reads
 * and writes its Value instances.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class MessageType2 {

    public final int code;
    public final Class type;
    public final DataCodec<Value> codec;

    /**
     * Static factory with no logic of its own; it returns a new instance on each call, so
     * instances are never shared through it.
     */
    public static MessageType2 create(int code, Class type, DataCodec<Value> codec) {
        return new MessageType2(code, type, codec);
    }

    public MessageType2(int code, Class type, DataCodec<Value> codec) {
        this.code = code;
        this.type = type;
        this.codec = codec;
    }

    /**
     * Built once at class load; toString places these fragments between the code, type and codec
     * values.
     */
    private static final String[] encodedStrings = new String[]{decodeStrings(prepareChars("")), decodeStrings(prepareChars("")), decodeStrings(prepareChars(""))};

    public String toString() {
        return encodedStrings[2] + this.code + encodedStrings[0] + this.type + encodedStrings[1] + this.codec + '}';
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A one-character input gets this extra XOR, using the same key that decodeStrings
            // applies at positions 4, 9, 14 and so on.
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 0x47; break;
                case 1: key = 0x11; break;
                case 2: key = 0xd; break;
                case 3: key = 0x5f; break;
                default: key = 0x22; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int id;
    public final Class messageClass;
    public final DataCodec<Message2> codec;
    private static final String[] strings;

    public static CodecEntry create(final int id, final Class clazz, final DataCodec<Message2> dataCodec) {
        return new CodecEntry(id, clazz, dataCodec);
    }

    public CodecEntry(final int id, final Class messageClass, final DataCodec<Message2> codec) {
        this.id = id;
        this.messageClass = messageClass;
        this.codec = codec;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(CodecEntry.strings[0]);
        sb.append(id);
        sb.append(CodecEntry.strings[2]);
        sb.append(messageClass);
        sb.append(CodecEntry.strings[1]);
        sb.append(codec);
        sb.append('}');
        return sb.toString();
    }

    // First step of decoding the obfuscated string constants.
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int index = 0;
            charArray[index] ^= '\u0063';
        }
        return charArray;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(final char[] array) {
        final char[] chars = array;
        for (int length = array.length, i = 0; length > i; ++i) {
            final char[] target = chars;
            final int index = i;
            final char c = target[index];
            int key = 0;
            switch (i % 5) {
                default: {
                    key = 99;
                    break;
                }
                case 0: {
                    key = 103;
                    break;
                }
                case 1: {
                    key = 85;
                    break;
                }
                case 2: {
                    key = 109;
                    break;
                }
                case 3: {
                    key = 85;
                    break;
                }
            }
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.CodedMessage;

public class MessageCode extends CodedMessage {

    private static final String name;
    private static final int defaultCode = 8;
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 'U';
        int index = -1;
        // The packed constant holds length-prefixed parts; the first length is given separately.
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + partLength), 18);
            index += partLength;
            if (index >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
        name = messages[1];
    }

    public static MessageCode createDefault() {
        return new MessageCode(defaultCode, name);
    }

    public static MessageCode fromCode(int code) {
        return new MessageCode(code, messages[0]);
    }

    public MessageCode(int i, CharSequence charsequence) {
        super(i, charsequence);
    }

    // Decodes an obfuscated string constant; the first character is always processed.
    private static String decode(final String encoded, final int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

/**
 * Base class for message codecs.
 */
public abstract class MessageCodecBase implements DataCodec<Message> {

    protected static final String lookupKey = decode("");

    public static int instanceCount = 0;

    // Decodes an encoded string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}

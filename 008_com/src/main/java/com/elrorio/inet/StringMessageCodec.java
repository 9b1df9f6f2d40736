/*
 * Reads and writes NamedRequest values as a single short string. It hands the same class constant
 * to ShortStringCodec in both directions, so read and write stay symmetric.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringMessageCodec extends MessageCodec2 {

    /**
     * Computed once at class load and passed as the second argument to every ShortStringCodec call
     * in this class.
     */
    private static final String encodedStrings = xorToString(toXorChars(""));

    public Value read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(encodedStrings, stream);
        // Each read yields a new NamedRequest holding the decoded name.
        return new NamedRequest(name);
    }

    public void write(Value value, OutputStream stream) throws IOException {
        // Values of any other type fail this cast with ClassCastException.
        NamedRequest accountCommand = (NamedRequest) value;
        ShortStringCodec.writeBigEndianValue(accountCommand.name, encodedStrings, stream);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A one-character input gets this extra XOR, using the same key that xorToString
            // applies at positions 4, 9, 14 and so on.
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constant.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 0x30; break;
                case 1: key = 0x74; break;
                case 2: key = 0x1d; break;
                case 3: key = 0x56; break;
                default: key = 0x4c; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

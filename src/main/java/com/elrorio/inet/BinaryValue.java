package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class BinaryValue extends Message2 {

    public final byte[] data;

    public BinaryValue(byte[] data) {
        Assert.notNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return labels[0] + ArrayTools.toString(data) + labels[1] + super.toString();
    }

    //region Decoder
    private static final String[] labels = {decodeString(toChars("")), decodeString(toChars(""))};
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 28;
                case 1 -> 34;
                case 2 -> 91;
                case 3 -> 102;
                default -> 25;
            };
        }
        return new String(chars).intern();
    }
    //endregion

}

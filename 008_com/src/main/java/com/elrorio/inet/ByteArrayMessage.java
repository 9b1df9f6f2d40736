package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class ByteArrayMessage extends HandlerSetBase<StatusListener2> {
    public final byte[] data;

    private static final String[] strings = {
        decodeToString(toKeyChars("")),
        decodeToString(toKeyChars(""))
    };

    ByteArrayMessage(int defaultKey, int messageId, byte[] fileData) {
        super(defaultKey, messageId);
        Assert.notNull(fileData);
        this.data = fileData;
    }

    public ByteArrayMessage(byte[] fileData) {
        this(0, 0, fileData);
    }

    @Override
    public void accept(StatusListener2 listener) {
        listener.onStatus(this);
    }

    @Override
    public String toString() {
        return strings[0] + ArrayTools.toString(data)
                + strings[1] + super.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '>';
        }
        return chars;
    }

    private static String decodeToString(char[] source) {
        int i = 0, j = source.length;
        for (; i < j; i++) {
            int key = switch (i % 5) {
                case 0 -> 'h';
                case 1 -> 'Y';
                case 2 -> 'Y';
                case 3 -> '\033';
                default -> '>';
            };
            source[i] ^= key;
        }
        return new String(source).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.Checks;

public class CountedPayload extends Message2 {

    public final int count;
    public final TransferState payload;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public CountedPayload(int count, TransferState payload) {
        this.count = count;
        Checks.checkNotNull(payload);
        this.payload = payload;
    }

    @Override
    public String toString() {
        return strings[0] + count + strings[1] + payload + '}';
    }

    private static char[] decodeChars(String string) {
        char[] source = string.toCharArray();
        if (source.length < 2) {
            source[0] = (char) (source[0] ^ 0x77);
        }
        return source;
    }

    private static String decodeString(char[] source) {
        for (int i = 0, n = source.length; i < n; ++i) {
            int keyLen = i % 5;
            final int keyChar;
            switch (keyLen) {
                case 0:
                    keyChar = 47;
                    break;
                case 1:
                    keyChar = 37;
                    break;
                case 2:
                    keyChar = 7;
                    break;
                case 3:
                    keyChar = 113;
                    break;
                default:
                    keyChar = 119;
            }
            source[i] = (char) (source[i] ^ keyChar);
        }
        return new String(source).intern();
    }
}

package com.elrorio.inet.lb.subsystems.proxy.http;

public class KeyValueEntry {

    public final String key;
    public final String value;

    private static final String[] _textArray = new String[] { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

    public KeyValueEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return _textArray[1] + key + '\'' + _textArray[0] + value + '\'' + '}';
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'L';
        return chars;
    }

    private static String decodeStrings(char[] paramArrayOfChar) {
        int j = paramArrayOfChar.length;
        for (int i = 0; i < j; i++) {
            char c = paramArrayOfChar[i];
            char c2 = 'L';
            switch (i % 5) {
                case 0:
                    c2 = 'z';
                    break;
                case 1:
                    c2 = '3';
                    break;
                case 2:
                    c2 = '\t';
                    break;
                case 3:
                    c2 = '<';
                    break;
            }
            paramArrayOfChar[i] = (char) (c ^ c2);
        }
        return new String(paramArrayOfChar).intern();
    }
}

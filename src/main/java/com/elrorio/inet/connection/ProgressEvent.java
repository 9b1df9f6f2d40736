package com.elrorio.inet.connection;

import java.util.EventObject;

public class ProgressEvent extends EventObject {
    private String text;
    private int count;

    private static final String[] STRINGS =
        {decryptString(toXorChars("")), decryptString(toXorChars(""))};

    public ProgressEvent(Object objectParam, String textParam, int countParam) {
        super(objectParam);
        text = textParam;
        count = countParam;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return STRINGS[1] + text + STRINGS[0] + count;
    }

    private static char[] toXorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= 0x45;
        return charArray;
    }
    private static String decryptString(char[] charArray) {
        for(int i = 0, length = charArray.length; i < length; i++)
            charArray[i] ^= ((i % 5) == 0 ? 10 : ((i % 5) == 1 ? 81 : ((i % 5) == 2 ? 2 : ((i % 5) == 3 ? 83 : 69))));
        return (new String(charArray)).intern();
    }
}

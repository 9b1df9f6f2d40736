package com.elrorio.inet.connection;

import java.util.EventObject;

public class StatusEvent2 extends EventObject {
    private String message;
    private int code;

    private static final String[] STRINGS =
        {decryptString(toXorChars("")),
            decryptString(toXorChars(""))};

    public StatusEvent2(Object objectParam, String messageParam, int codeParam) {
        super(objectParam);
        message = messageParam;
        code = codeParam;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return STRINGS[1] + message + STRINGS[0] + code;
    }

    private static char[] toXorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= 0x59;
        return charArray;
    }
    private static String decryptString(char[] charArray) {
        for(int i = 0, length = charArray.length; i < length; i++)
            charArray[i] ^= ((i % 5) == 0 ? 19 : ((i % 5) == 1 ? 107 : ((i % 5) == 2 ? 1 : ((i % 5) == 3 ? 46 : 89))));
        return (new String(charArray)).intern();
    }
}

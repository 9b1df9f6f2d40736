package com.elrorio.inet.connection;

public class ReplyError extends ConnectionException {
    private transient Exchange reply;
    private static final String[] STRINGS = { decryptString(toXorChars("")), decryptString(toXorChars("")) };

    public ReplyError(Exchange exchangeParam) {
        super(STRINGS[1] + exchangeParam.getTimeoutMillis() + STRINGS[0]);
        reply = exchangeParam;
    }

    public Exchange getReply() {
        return reply;
    }

    private static char[] toXorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= 0x3C;
        return charArray;
    }
    private static String decryptString(char[] charArray) {
        for(int i = 0, length = charArray.length; i < length; i++)
            charArray[i] ^= ((i % 5) == 0 ? 49 : ((i % 5) == 1 ? 41 : ((i % 5) == 2 ? 93 : ((i % 5) == 3 ? 52 : 60))));
        return (new String(charArray)).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.inet.processing.ProcessingContext;
import com.elrorio.util.Assert;

import java.io.IOException;

public abstract class AbstractHandler {

    protected static final Message defaultInstance = new DefaultMessage();
    public static boolean enabled;
    private static final String assertMessage      = decrypt(toChars(""));

    public abstract Class getHandlerClass();

    public abstract void process(Message message, ProcessingContext status) throws IOException;

    protected void checkType(Message message) {
        Assert.areEqual(message.getClass(), getHandlerClass(), assertMessage);
    }

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = 'M';
                    break;
                case 1:
                    xorValue = 7;
                    break;
                case 2:
                    xorValue = 'J';
                    break;
                case 3:
                    xorValue = 25;
                    break;
                default:
                    xorValue = 25;
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}

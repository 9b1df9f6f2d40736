package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.event.EventHandler;

public final class SimpleEvent extends Event2 {
    public SimpleEvent(Connection2 connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return nameText;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SimpleEventHandler) handler).onEvent(this);
    }

    private static final String nameText = decrypt(toChars(""));

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 't';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = '8';
                    break;
                case 1:
                    xorValue = 'n';
                    break;
                case 2:
                    xorValue = '&';
                    break;
                case 3:
                    xorValue = '(';
                    break;
                default:
                    xorValue = 't';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}

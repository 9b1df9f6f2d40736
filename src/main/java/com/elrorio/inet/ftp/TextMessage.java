package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.event.EventHandler;

public final class TextMessage extends Message2 {
    private final String text;
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public TextMessage(SessionContext sessionContext, String text) {
        super(sessionContext);
        this.text = text;
    }

    public TextMessage(SessionContext sessionContext, TypeCode typeCode) {
        this(sessionContext, typeCode.toString());
    }

    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + text;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TextMessageHandler) handler).handle(this);
    }

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) chars[0] ^= '.';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

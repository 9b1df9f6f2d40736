package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.MessageWriter;

public class TextValue extends DispatchableMessage<MessageHandler2> {

    public final String text;

    private static final String strings = decodeString(decodeChars(""));

    public TextValue(String text) {
        Checks.checkNotNull((Object) text);
        this.text = text;
    }

    @Override
    public void handle(MessageHandler2 handler,  MessageWriter<Message2> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings + text + '\'' + '}';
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
                    keyChar = 89;
                    break;
                case 1:
                    keyChar = 56;
                    break;
                case 2:
                    keyChar = 32;
                    break;
                case 3:
                    keyChar = 87;
                    break;
                default:
                    keyChar = 119;
            }
            source[i] = (char) (source[i] ^ keyChar);
        }
        return new String(source).intern();
    }
}

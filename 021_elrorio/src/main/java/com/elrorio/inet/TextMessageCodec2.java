package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements <code>CommandCodec</code> for the <code>TextMessage</code>
 * message class.
 */
public final class TextMessageCodec2 extends CommandCodec {
    private static final byte typeCode = 2;
    private static final String charset = decodeString(toXorChars(""));

    @Override
    public byte getTypeId() {
        return typeCode;
    }

    @Override
    public Class getMessageClass() {
        return TextMessage.class;
    }

    @Override
    public Command read(InputStream input) throws IOException {
        String line = readLine(input);
        return new TextMessage(line);
    }

    @Override
    public void write(Command message, OutputStream output) throws IOException {
        checkType(message);
        byte[] bytes = ((TextMessage) message).getText().getBytes(charset);
        byte[] data = new byte[bytes.length + 2];
        data[0] = typeCode;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        data[data.length - 1] = '\n';
        output.write(data);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'h';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? 'u'
                    : (i % 5 == 1) ? '~'
                    : (i % 5 == 2) ? '\\'
                    : (i % 5 == 3) ? '\t'
                    : 104;
        }
        return new String(chars).intern();
    }
}

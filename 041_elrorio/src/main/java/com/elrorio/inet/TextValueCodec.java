package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextValueCodec implements DataCodec<MessageSupport> {

    private static final String format = decodeFormat();

    @Override
    public MessageSupport read(InputStream in) throws IOException {
        String value = TextLines.readLine(StandardCharsets.UTF_8, in);
        return new TextValue(value);
    }

    @Override
    public void write(MessageSupport message, OutputStream out) throws IOException {
        TextValue value = (TextValue) message;
        TextLines.writeLine(String.format(format, value.value), StandardCharsets.UTF_8, out);
    }

    // Decodes the encoded format string
    private static String decodeFormat() {
        char[] chars = "".toCharArray();
        int i = 0;
        int c = 15;
        do {
            char value = chars[i];
            char value1;
            switch (i%7) {
                default:
                    value1 = 't';
                    break;
                case 0:
                    value1 = '\u0017';
                    break;
                case 1:
                    value1 = '+';
                    break;
                case 2:
                    value1 = 'H';
                    break;
                case 3:
                    value1 = '\u0013';
                    break;
                case 4:
                    value1 = 'E';
                    break;
                case 5:
                    value1 = '\u0012';
            }
            chars[i] = (char) (value ^ (c ^ value1));
        } while (++i < chars.length);

        return new String(chars).intern();
    }
}

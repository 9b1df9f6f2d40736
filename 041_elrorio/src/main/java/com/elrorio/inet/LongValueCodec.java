package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongValueCodec implements DataCodec<MessageSupport> {

    private static final String format = decodeFormat();

    @Override
    public MessageSupport read(InputStream in) throws IOException {
        Long value = Long.parseLong(TextLines.readLine(StandardCharsets.UTF_8, in));
        return new LongValue(value);
    }

    @Override
    public void write(MessageSupport message, OutputStream out) throws IOException {
        LongValue value = (LongValue) message;
        TextLines.writeLine(String.format(format, value.value), StandardCharsets.UTF_8, out);
    }

    // Decodes the encoded format string
    private static String decodeFormat() {
        char[] chars = "".toCharArray();
        int i = 0;
        int c = 46;
        do {
            char value = chars[i];
            char value1;
            switch (i%7) {
                default:
                    value1 = '\u0002';
                    break;
                case 0:
                    value1 = '\u0013';
                    break;
                case 1:
                    value1 = 'Y';
                    break;
                case 2:
                    value1 = '\u0019';
                    break;
                case 3:
                    value1 = 'J';
                    break;
                case 4:
                    value1 = 'Z';
                    break;
                case 5:
                    value1 = '\u0015';
            }
            chars[i] = (char) (value ^ (c ^ value1));
        } while (++i < chars.length);

        return new String(chars).intern();
    }
}

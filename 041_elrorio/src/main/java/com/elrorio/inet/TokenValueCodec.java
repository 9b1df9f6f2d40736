package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TokenValueCodec implements DataCodec<MessageSupport> {

    private static final String format = decodeFormat();

    @Override
    public MessageSupport read(InputStream in) throws IOException {
        String value = TextLines.readLine(StandardCharsets.UTF_8, in);
        return new TokenValue(value);
    }

    @Override
    public void write(MessageSupport message, OutputStream out) throws IOException {
        TokenValue value = (TokenValue) message;
        TextLines.writeLine(String.format(format, value.value), StandardCharsets.UTF_8, out);
    }

    // Decodes the encoded format string
    private static String decodeFormat() {
        char[] chars = "".toCharArray();
        int i = 0;
        int c = 58;
        do {
            char current = chars[i];
            char mask;
            switch (i%7) {
                default:
                    mask = '}';
                    break;
                case 0:
                    mask = '/';
                    break;
                case 1:
                    mask = '\f';
                    break;
                case 2:
                    mask = ';';
                    break;
                case 3:
                    mask = '\b';
                    break;
                case 4:
                    mask = ')';
                    break;
                case 5:
                    mask = '&';
                    break;
            }
            chars[i] = (char) (current ^ (c ^ mask));
        } while (++i < chars.length);

        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Codec for reading/writing a string payload as a single line of UTF-8 text.
 */
public class StringPayloadCodec implements DataCodec<Message2> {

    private static final String pattern;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (26 ^ mask));
        }
        pattern = new String(chars).intern();
    }

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        String text = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        return new StringPayload(text);
    }

    @Override
    public void write(Message2 message2, OutputStream outputStream) throws IOException {
        StringPayload payload = (StringPayload)message2;
        String text = String.format(pattern, payload.text);
        StreamUtils.writeStringLine(text, StandardCharsets.UTF_8, outputStream);
    }
}

package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongCodec
        implements DataCodec<Message2> {
    private static final String format;

    public LongCodec() {
    }

    @Override
    public Message2 read(InputStream inputStream)
            throws IOException {
        String text = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        Long value = Long.parseLong(text);
        return new LongMessage(value);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream)
            throws IOException {
        LongMessage longMessage = (LongMessage) message;
        String textBuf = String.format(format, Long.valueOf(longMessage.value));
        StreamUtils.writeStringLine(textBuf, StandardCharsets.UTF_8, outputStream);
    }

    static {
        // decodes the obfuscated format string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (103 ^ mask));
            index++;
        } while (index < chars.length);

        format = new String(chars).intern();
    }
}

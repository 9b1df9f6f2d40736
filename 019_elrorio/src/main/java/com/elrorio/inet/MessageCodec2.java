package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MessageCodec2
        implements DataCodec<Message2> {
    private static final String format;

    public MessageCodec2() {
    }

    @Override
    public Message2 read(InputStream inputStream)
            throws IOException {
        String data = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        return new BodyMessage(data);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream)
            throws IOException {
        BodyMessage bodyMessage = (BodyMessage) message;
        String textBuf = String.format(format, bodyMessage.value);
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
                    mask = 81;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (115 ^ mask));
            index++;
        } while (index < chars.length);

        format = new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec
        implements DataCodec<Message2> {
    private static final String format;

    public TextCodec() {
    }

    @Override
    public Message2 read(InputStream inputStream)
            throws IOException {
        String data = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        return new MessageE(data);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream)
            throws IOException {
        MessageE messageE = (MessageE) message;
        String textBuf = String.format(format, messageE.value);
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
                    mask = 11;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (66 ^ mask));
            index++;
        } while (index < chars.length);

        format = new String(chars).intern();
    }
}

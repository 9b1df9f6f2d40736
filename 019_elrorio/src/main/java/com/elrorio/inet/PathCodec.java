package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PathCodec
        implements DataCodec<Message2> {
    private static final String format;

    public PathCodec() {
    }

    @Override
    public Message2 read(InputStream inputStream)
            throws IOException {
        String data = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        return new MessageG(data);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream)
            throws IOException {
        MessageG messageG = (MessageG) message;
        String textBuf = String.format(format, messageG.value);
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
                    mask = 21;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ mask));
            index++;
        } while (index < chars.length);

        format = new String(chars).intern();
    }
}

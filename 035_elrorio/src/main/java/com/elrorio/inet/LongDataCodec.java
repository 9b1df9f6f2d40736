package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongDataCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream aInputStream) throws IOException {

        String content = StreamUtil.readString(StandardCharsets.UTF_8, aInputStream);

        try {
            return new LongMessage(Long.parseLong(content));
        }
        catch (NumberFormatException e) {
            throw com.elrorio.util.IoUtils.asIOException(e);
        }

    }

    @Override
    public void write(Message aMessage, OutputStream aOutputStream) throws IOException {

        StreamUtil.writeString(
                String.format(format, Long.toString(((LongMessage) aMessage).value)),
                StandardCharsets.UTF_8,
                aOutputStream
        );

    }

    private static final String format;

    static {
        // decodes the obfuscated format string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ mask));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }
}

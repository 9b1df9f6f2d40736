package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringDataCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream aInputStream) throws IOException {
        return new StringMessage(StreamUtil.readString(StandardCharsets.UTF_8, aInputStream));
    }

    @Override
    public void write(Message aMessage, OutputStream aOutputStream) throws IOException {
        StringMessage stringMessage = (StringMessage) aMessage;
        StreamUtil.writeString(
                String.format(pattern, stringMessage.value),
                StandardCharsets.UTF_8,
                aOutputStream
        );
    }

    private static final String pattern;

    static {
        // decodes the obfuscated format string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ mask));
            index++;
        } while (index < chars.length);
        pattern = new String(chars).intern();
    }
}

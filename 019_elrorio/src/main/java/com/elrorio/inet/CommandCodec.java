package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CommandCodec
        implements DataCodec<Message2> {
    private static final String format;

    public CommandCodec() {
    }

    @Override
    public Message2 read(InputStream inputStream)
            throws IOException {
        String data = StreamUtils.readLineString(StandardCharsets.UTF_8, inputStream);
        return new CommandMessage(data);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream)
            throws IOException {
        CommandMessage commandMessage = (CommandMessage) message;
        String textBuf = String.format(format, commandMessage.value);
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
                    mask = 119;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
            index++;
        } while (index < chars.length);

        format = new String(chars).intern();
    }
}

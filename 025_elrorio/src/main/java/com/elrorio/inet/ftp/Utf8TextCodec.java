package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Utf8TextCodec implements DataCodec<Message2> {
    private static final String format;

    @Override
    public Message2 read(InputStream from) throws IOException {
        String text = TextIo.readText(StandardCharsets.UTF_8, from);
        return new TextMessage(text);
    }

    @Override
    public void write(Message2 to, OutputStream write) throws IOException {
        TextMessage message = (TextMessage)to;
        TextIo.writeText(String.format(format, message.text), StandardCharsets.UTF_8, write);
    }

    static {
        // the format string is stored XOR-encoded
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (48 ^ mask));
            n++;
        } while (n < chars.length);
        format = new String(chars).intern();
    }
}

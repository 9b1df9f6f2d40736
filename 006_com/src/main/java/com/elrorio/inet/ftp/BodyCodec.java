package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BodyCodec implements DataCodec<FtpMessageDispatcher> {
    private static final String format;
    static {
        // Decodes the format string
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (68 ^ mask));
            k++;
        } while (k < chars.length);
        format = new String(chars).intern();
    }

    public BodyCodec() {
    }

    @Override
    public FtpMessageDispatcher read(InputStream in) throws IOException {
        String body = TextIo.readText(StandardCharsets.UTF_8, in);
        return new ChangeDirectoryCommand(body);
    }

    @Override
    public void write(FtpMessageDispatcher dispatcher, OutputStream out) throws IOException {
        ChangeDirectoryCommand cd = (ChangeDirectoryCommand) dispatcher;
        String body = String.format(format, cd.argument);
        TextIo.writeText(body, StandardCharsets.UTF_8, out);
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HeaderCodec implements DataCodec<FtpMessageDispatcher> {
    private static final String format;
    static {
        // Decodes the format string
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (15 ^ mask));
            k++;
        } while (k < chars.length);
        format = new String(chars).intern();
    }

    public HeaderCodec() {
    }

    @Override
    public FtpMessageDispatcher read(InputStream in) throws IOException {
        String body = TextIo.readText(StandardCharsets.UTF_8, in);
        return new DeleteCommand(body);
    }

    @Override
    public void write(FtpMessageDispatcher dispatcher, OutputStream out) throws IOException {
        DeleteCommand cd = (DeleteCommand) dispatcher;
        String header = String.format(format, cd.argument);
        TextIo.writeText(header, StandardCharsets.UTF_8, out);
    }
}

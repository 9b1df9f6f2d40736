package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.inet.ftp.LineUtils.readLine;
import static com.elrorio.inet.ftp.LineUtils.writeLine;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ArgumentCommandCodec implements DataCodec<FtpMessage> {

    private static final String format;

    @Override
    public FtpMessage read(InputStream in) throws IOException {
        String arg = readLine(UTF_8, in);
        return new ArgumentMessage(arg);
    }

    @Override
    public void write(FtpMessage data, OutputStream out) throws IOException {
        ArgumentMessage am = (ArgumentMessage) data;
        writeLine(format(format, am.argument), UTF_8, out);
    }

    static {
        format = decode("".toCharArray());
    }

    // XOR-decodes the chars with a rotating mask
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (1 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.inet.ftp.LineUtils.readLine;
import static com.elrorio.inet.ftp.LineUtils.writeLine;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;

public class TextCommandCodec implements DataCodec<FtpMessage> {

    private static final String format;

    @Override
    public FtpMessage read(InputStream in) throws IOException {
        String text = readLine(UTF_8, in);
        return new TextMessage(text);
    }

    @Override
    public void write(FtpMessage data, OutputStream out) throws IOException {
        TextMessage tm = (TextMessage) data;
        writeLine(format(format, tm.text), UTF_8, out);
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
                    mask = 90;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (42 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.inet.ftp.LineUtils.readLine;
import static com.elrorio.inet.ftp.LineUtils.writeLine;
import static java.lang.Long.parseLong;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LongCommandCodec implements DataCodec<FtpMessage> {

    private static final String format;

    @Override
    public FtpMessage read(InputStream in) throws IOException {
        Long value = parseLong(readLine(UTF_8, in));
        return new LongValueMessage(value);
    }

    @Override
    public void write(FtpMessage data, OutputStream out) throws IOException {
        LongValueMessage lvm = (LongValueMessage) data;
        writeLine(format(format, Long.valueOf(lvm.value)), UTF_8, out);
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
                    mask = 116;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (37 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FtpStringDataCodec implements DataCodec<FtpMessage> {
    private static final String format;

    public FtpStringDataCodec() {
    }

    @Override
    public FtpMessage read(InputStream in) throws IOException {
        String s = CodecStreamUtil.readString(StandardCharsets.UTF_8, in);
        return new FtpTextMessage(s);
    }

    @Override
    public void write(FtpMessage message, OutputStream out) throws IOException {
        FtpTextMessage textMessage = (FtpTextMessage) message;
        String m = String.format(format, textMessage.text);
        CodecStreamUtil.writeString(m, StandardCharsets.UTF_8, out);
    }

    static {
        // Decodes the packed format string.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (90 ^ mask));
        } while (++i < chars.length);

        format = new String(chars).intern();
    }
}

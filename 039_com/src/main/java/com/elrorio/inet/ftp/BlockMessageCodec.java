package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BlockMessageCodec implements DataCodec<FtpMessage> {

    @Override
    public FtpMessage read(InputStream in) throws IOException {
        String payload = CodecStreamUtil.readString(StandardCharsets.UTF_8, in);
        return new AltTextPayload(payload);
    }

    @Override
    public void write(FtpMessage msg, OutputStream out) throws IOException {
        AltTextPayload flistMsg = (AltTextPayload)msg;
        String payload = String.format(RECORD_FORMAT, flistMsg.text);
        CodecStreamUtil.writeString(payload, StandardCharsets.UTF_8, out);
    }

    // The format is stored encoded.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (12 ^ mask));
            i++;
        } while (i < chars.length);
        RECORD_FORMAT = new String(chars).intern();
    }

    private static final String RECORD_FORMAT;
}

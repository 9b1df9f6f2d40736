package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LineMessageCodec implements DataCodec<FtpMessage> {

    @Override
    public FtpMessage read(InputStream in) throws IOException {
        String path = CodecStreamUtil.readString(StandardCharsets.UTF_8, in);
        return new ChangeDirectoryCommand(path);
    }

    @Override
    public void write(FtpMessage msg, OutputStream out) throws IOException {
        ChangeDirectoryCommand cdCmd = (ChangeDirectoryCommand)msg;
        String cmd = String.format(ENTRY_FORMAT, cdCmd.path);
        CodecStreamUtil.writeString(cmd, StandardCharsets.UTF_8, out);
    }

    // The format is stored encoded.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (78 ^ mask));
            i++;
        } while (i < chars.length);
        ENTRY_FORMAT = new String(chars).intern();
    }

    private static final String ENTRY_FORMAT;
}

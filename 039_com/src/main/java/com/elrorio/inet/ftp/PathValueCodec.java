package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PathValueCodec implements DataCodec<FtpValue> {
    private static final String PATH_FORMAT;

    static {
        // Decrypts the format string
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ 31 ^ "\bFP\u0012\u001aB|".charAt(position % 7));
            position++;
        } while (position < chars.length);
        PATH_FORMAT = new String(chars).intern();
    }

    @Override
    public FtpValue read(InputStream in) throws IOException {
        String path = LineIo.readLine(StandardCharsets.UTF_8, in);
        return new PathValue(path);
    }

    @Override
    public void write(FtpValue data, OutputStream out) throws IOException {
        PathValue v = (PathValue) data;
        LineIo.writeLine(String.format(PATH_FORMAT, v.value), StandardCharsets.UTF_8, out);
    }
}

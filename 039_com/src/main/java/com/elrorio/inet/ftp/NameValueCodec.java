package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameValueCodec implements DataCodec<FtpValue> {
    private static final String NAME_FORMAT;

    static {
        // Decrypts the format string
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ 109 ^ "g\u0007M\u0010\u001d\u00196".charAt(position % 7));
            position++;
        } while (position < chars.length);
        NAME_FORMAT = new String(chars).intern();
    }

    @Override
    public FtpValue read(InputStream in) throws IOException {
        String name = LineIo.readLine(StandardCharsets.UTF_8, in);
        return new NameValue(name);
    }

    @Override
    public void write(FtpValue data, OutputStream out) throws IOException {
        NameValue v = (NameValue) data;
        LineIo.writeLine(String.format(NAME_FORMAT, v.value), StandardCharsets.UTF_8, out);
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TokenValueCodec implements DataCodec<FtpValue> {
    private static final String TOKEN_FORMAT;

    static {
        // Decrypts the format string
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ 59 ^ "mZ@L*\"\t".charAt(position % 7));
            position++;
        } while (position < chars.length);
        TOKEN_FORMAT = new String(chars).intern();
    }

    @Override
    public FtpValue read(InputStream in) throws IOException {
        String token = LineIo.readLine(StandardCharsets.UTF_8, in);
        return new TokenValue(token);
    }

    @Override
    public void write(FtpValue data, OutputStream out) throws IOException {
        TokenValue v = (TokenValue) data;
        LineIo.writeString(String.format(TOKEN_FORMAT, v.value), StandardCharsets.UTF_8, out);
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextContentCodec
implements DataCodec<FtpValue> {

    @Override
    public FtpValue read(InputStream inputStream) throws IOException {
        String string = LineIo.readText(StandardCharsets.UTF_8, inputStream);
        return new TextContent(string);
    }

    @Override
    public void write(FtpValue ftpValue, OutputStream outputStream) throws IOException {
        LineIo.writeText(String.format(contentFormat, ((TextContent)ftpValue).text), StandardCharsets.UTF_8, outputStream);
    }

    private static final String contentFormat;

    static {
        // the format is stored masked; every char is XORed with a key and a position-dependent mask
        int[] mask = {66, 105, 71, 127, 67, 10, 8};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char)(chars[index] ^ (105 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        contentFormat = new String(chars).intern();
    }
}

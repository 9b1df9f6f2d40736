package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringValueCodec implements DataCodec<DataRecord> {

    private static final String stringFormat;

    static {
        int[] masks = {58, 11, 89, 40, 29, 5, 114};
        char[] arr = "".toCharArray();
        int i = 0;
        do {
            arr[i] = (char) (arr[i] ^ (59 ^ masks[i % 7]));
        } while (++i < arr.length);
        stringFormat = new String(arr).intern();
    }

    @Override
    public DataRecord read(InputStream inputStream) throws IOException {
        return new StringValue(LineIO.readLine(StandardCharsets.UTF_8, inputStream));
    }

    @Override
    public void write(DataRecord data, OutputStream outputStream) throws IOException {
        StringValue stringValue = (StringValue)data;
        String formatted = String.format(stringFormat, stringValue.messages);
        LineIO.writeLine(formatted, StandardCharsets.UTF_8, outputStream);
    }
}

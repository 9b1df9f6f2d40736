package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SecondAltStringValueCodec implements DataCodec<DataRecord> {

    private static final String secondAltStringFormat;

    static {
        int[] masks = {60, 49, 93, 52, 101, 47, 80};
        char[] arr = "".toCharArray();
        int i = 0;
        do {
            arr[i] = (char) (arr[i] ^ (35 ^ masks[i % 7]));
        } while (++i < arr.length);
        secondAltStringFormat = new String(arr).intern();
    }

    @Override
    public DataRecord read(InputStream inputStream) throws IOException {
        return new SecondAltStringValue(LineIO.readLine(StandardCharsets.UTF_8, inputStream));
    }

    @Override
    public void write(DataRecord data, OutputStream outputStream) throws IOException {
        SecondAltStringValue secondAltStringValue = (SecondAltStringValue)data;
        String formatted = String.format(secondAltStringFormat, secondAltStringValue.messages);
        LineIO.writeLine(formatted, StandardCharsets.UTF_8, outputStream);
    }
}

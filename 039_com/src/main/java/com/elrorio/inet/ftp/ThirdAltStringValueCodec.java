package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ThirdAltStringValueCodec implements DataCodec<DataRecord> {

    private static final String thirdAltStringFormat;

    static {
        int[] masks = {109, 118, 87, 96, 106, 64, 58};
        char[] arr = "".toCharArray();
        int i = 0;
        do {
            arr[i] = (char) (arr[i] ^ (74 ^ masks[i % 7]));
        } while (++i < arr.length);
        thirdAltStringFormat = new String(arr).intern();
    }

    @Override
    public DataRecord read(InputStream inputStream) throws IOException {
        return new ThirdAltStringValue(LineIO.readLine(StandardCharsets.UTF_8, inputStream));
    }

    @Override
    public void write(DataRecord data, OutputStream outputStream) throws IOException {
        ThirdAltStringValue thirdAltStringValue = (ThirdAltStringValue)data;
        String formatted = String.format(thirdAltStringFormat, thirdAltStringValue.messages);
        LineIO.writeLine(formatted, StandardCharsets.UTF_8, outputStream);
    }

}

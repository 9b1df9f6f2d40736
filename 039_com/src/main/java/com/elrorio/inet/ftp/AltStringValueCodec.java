package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AltStringValueCodec implements DataCodec<DataRecord> {

    private static final String altStringFormat;

    static {
        int[] masks = {39, 79, 114, 11, 25, 34, 35};
        char[] arr = "".toCharArray();
        int i = 0;
        do {
            arr[i] = (char) (arr[i] ^ (31 ^ masks[i % 7]));
        } while (++i < arr.length);
        altStringFormat = new String(arr).intern();
    }

	@Override
	public DataRecord read(InputStream inputStream) throws IOException {
        return new AltStringValue(LineIO.readLine(StandardCharsets.UTF_8, inputStream));
    }

    @Override
    public void write(DataRecord data, OutputStream outputStream) throws IOException {
        AltStringValue altStringValue = (AltStringValue)data;
        String formatted = String.format(altStringFormat, altStringValue.messages);
        LineIO.writeLine(formatted, StandardCharsets.UTF_8, outputStream);
    }
}

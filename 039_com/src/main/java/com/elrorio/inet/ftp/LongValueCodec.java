package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongValueCodec implements DataCodec<DataRecord> {

    private static final String longFormat;

    static {
        int[] masks = {47, 76, 99, 101, 33, 52, 69};
        char[] arr = "".toCharArray();
        int i = 0;
        do {
            arr[i] = (char) (arr[i] ^ (111 ^ masks[i % 7]));
        } while (++i < arr.length);
        longFormat = new String(arr).intern();
    }

    @Override
    public DataRecord read(InputStream inputStream) throws IOException {
        String line = LineIO.readLine(StandardCharsets.UTF_8, inputStream);
        long value = Long.parseLong(line);
        return new LongValue(value);
    }

    @Override
    public void write(DataRecord data, OutputStream outputStream) throws IOException {
        LongValue longValue = (LongValue)data;
        String formatted = String.format(longFormat, longValue.messages);
        LineIO.writeLine(formatted, StandardCharsets.UTF_8, outputStream);
    }
}

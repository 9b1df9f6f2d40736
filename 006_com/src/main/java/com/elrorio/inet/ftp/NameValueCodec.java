package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameValueCodec implements DataCodec<DataValue> {

    private static final String formatPattern;

    @Override
    public DataValue read(InputStream inputStream) throws IOException {
        String fileName = StreamUtil.readLine(StandardCharsets.UTF_8, inputStream);

        return new NameValue(fileName);
    }

    @Override
    public void write(DataValue value, OutputStream outputStream) throws IOException {
        NameValue nameValue = (NameValue) value;
        String data = String.format(formatPattern, nameValue.value);

        StreamUtil.writeLine(data, StandardCharsets.UTF_8, outputStream);
    }

    // Decodes the format pattern
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ mask));
            index++;
        } while (index < chars.length);
        formatPattern = new String(chars).intern();
    }

}

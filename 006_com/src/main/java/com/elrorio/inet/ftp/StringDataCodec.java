package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringDataCodec
        implements DataCodec<DataValue> {

    private static final String formatTemplate;

    static {
        // Decodes the output format template
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (22 ^ mask));
            i++;
        } while (i < chars.length);
        formatTemplate = new String(chars).intern();
    }

    @Override
    public DataValue read(InputStream stream)
            throws IOException {

        String text = StreamUtil.readString(StandardCharsets.UTF_8, stream);
        return new StringDataValue(text);
    }

    @Override
    public void write(DataValue value, OutputStream stream)
            throws IOException {

        StringDataValue stringValue = (StringDataValue) value;
        StreamUtil.writeString(
                String.format(formatTemplate, stringValue.text),
                StandardCharsets.UTF_8,
                stream);
    }
}

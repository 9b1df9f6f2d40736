package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextDataCodec implements DataCodec<FieldValue> {

    private static final String formatPattern;

    static {
        // the pattern is stored masked
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ mask));
            index++;
        } while (index < chars.length);

        formatPattern = new String(chars).intern();
    }

    @Override
    public FieldValue read(InputStream is) throws IOException {
        String content = LineIo.readString(StandardCharsets.UTF_8, is);
        return new TextDataRecord(content);
    }

    @Override
    public void write(FieldValue value, OutputStream os) throws IOException {
        TextDataRecord textDataRecord = (TextDataRecord)value;
        LineIo.writeString(String.format(formatPattern, textDataRecord.text), StandardCharsets.UTF_8, os);
    }

}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordCodec implements DataCodec<DataRecord> {

    private static final String formatPattern;

    static {
        formatPattern = decode("", 26);
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public DataRecord read(InputStream input) throws IOException {
        DataRecord dataRecord;
        String string = TextIo.readString(StandardCharsets.UTF_8, input);
        TextRecord2 textRecord2 = new TextRecord2(string);
        dataRecord = (DataRecord) textRecord2;
        return dataRecord;
    }

    @Override
    public void write(DataRecord content, OutputStream output) throws IOException {
        TextRecord2 newContent = (TextRecord2) content;
        String payload = String.format(formatPattern, new Object[]{newContent.text});
        TextIo.writeString(payload, StandardCharsets.UTF_8, output);
    }
}

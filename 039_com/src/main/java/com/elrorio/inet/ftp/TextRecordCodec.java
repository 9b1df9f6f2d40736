package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecordCodec implements DataCodec<DataRecord> {

    private static final String writeFormat;

    @Override
    public DataRecord read(InputStream input) throws IOException {
        String response = StreamText.readString(StandardCharsets.UTF_8, input);
        return new TextRecord(response);
    }

    @Override
    public void write(DataRecord record, OutputStream out) throws IOException {
        TextRecord textRecord = (TextRecord) record;
        StreamText.writeString(String.format(writeFormat, textRecord.text), StandardCharsets.UTF_8, out);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
            index++;
        } while (index < chars.length);
        writeFormat = new String(chars).intern();
    }
}

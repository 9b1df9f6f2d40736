package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AltTextRecordCodec implements DataCodec<DataRecord> {

    private static final String writeFormat;

    @Override
    public DataRecord read(InputStream input) throws IOException {
        String response = StreamText.readString(StandardCharsets.UTF_8, input);
        return new AltTextRecord(response);
    }

    @Override
    public void write(DataRecord record, OutputStream out) throws IOException {
        AltTextRecord textRecord = (AltTextRecord) record;
        StreamText.writeString(String.format(writeFormat, textRecord.text), StandardCharsets.UTF_8, out);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ mask));
            index++;
        } while (index < chars.length);
        writeFormat = new String(chars).intern();
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringRecordCodec implements DataCodec<DataRecord> {

    @Override
    public DataRecord read(InputStream is) throws IOException {
        String s = TextIo.readText(StandardCharsets.UTF_8, is);
        return new StringRecord(s);
    }

    @Override
    public void write(DataRecord dataRecord, OutputStream os) throws IOException {
        StringRecord stringRecord = (StringRecord) dataRecord;
        TextIo.writeText(String.format(stringFormat, stringRecord.value), StandardCharsets.UTF_8, os);
    }

    private static final String stringFormat;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (18 ^ mask));
        }
        stringFormat = new String(chars).intern();
    }
}

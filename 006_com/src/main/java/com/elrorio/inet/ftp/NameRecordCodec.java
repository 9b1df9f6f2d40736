package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameRecordCodec implements DataCodec<DataRecord> {

    private static final String FORMAT = decrypt("".toCharArray(), 19);

    @Override
    public DataRecord read(InputStream input) throws IOException {
        String line = FtpLineIo.readLine(StandardCharsets.UTF_8, input);
        return new NameRecord(line);
    }

    @Override
    public void write(DataRecord record, OutputStream output) throws IOException {
        NameRecord nameRecord = (NameRecord) record;
        FtpLineIo.writeLine(String.format(FORMAT, nameRecord.value), StandardCharsets.UTF_8, output);
    }

    // Undoes the XOR masking of an embedded string
    private static String decrypt(char[] chars, int key) {
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 35;
            case 1:
                return 94;
            case 2:
                return 124;
            case 3:
                return 27;
            case 4:
                return 49;
            case 5:
                return 9;
            default:
                return 83;
        }
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TokenRecordCodec implements DataCodec<DataRecord> {

    private static final String FORMAT = decrypt("".toCharArray(), 83);

    @Override
    public DataRecord read(InputStream input) throws IOException {
        String line = FtpLineIo.readLine(StandardCharsets.UTF_8, input);
        return new TokenRecord(line);
    }

    @Override
    public void write(DataRecord record, OutputStream output) throws IOException {
        TokenRecord tokenRecord = (TokenRecord) record;
        FtpLineIo.writeLine(String.format(FORMAT, tokenRecord.value), StandardCharsets.UTF_8, output);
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
                return 70;
            case 1:
                return 38;
            case 2:
                return 3;
            case 3:
                return 19;
            case 4:
                return 48;
            case 5:
                return 80;
            default:
                return 106;
        }
    }
}

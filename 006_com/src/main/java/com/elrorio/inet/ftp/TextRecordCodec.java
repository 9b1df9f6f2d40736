package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecordCodec implements DataCodec<DataRecord> {

    private static final String FORMAT = decrypt("".toCharArray(), 84);

    @Override
    public DataRecord read(InputStream input) throws IOException {
        String line = FtpLineIo.readLine(StandardCharsets.UTF_8, input);
        return new TextRecord(line);
    }

    @Override
    public void write(DataRecord record, OutputStream output) throws IOException {
        TextRecord textRecord = (TextRecord) record;
        FtpLineIo.writeLine(String.format(FORMAT, textRecord.value), StandardCharsets.UTF_8, output);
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
                return 37;
            case 1:
                return 125;
            case 2:
                return 36;
            case 3:
                return 30;
            case 4:
                return 119;
            case 5:
                return 21;
            default:
                return 112;
        }
    }
}

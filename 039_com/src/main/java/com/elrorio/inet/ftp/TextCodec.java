package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec implements DataCodec<DataRecord> {
    @Override
    public DataRecord read(InputStream stream) throws IOException {
        String message = StreamText.readString(StandardCharsets.UTF_8, stream);
        return new TextRecord2(message);
    }

    @Override
    public void write(DataRecord record, OutputStream stream) throws IOException {
        TextRecord2 textRecord = (TextRecord2) record;
        String data = String.format(format, textRecord.messages);
        StreamText.writeString(data, StandardCharsets.UTF_8, stream);
    }

    private static final String format;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (54 ^ (i % 7 == 0 ? 19 : (i % 7 == 1 ? 23 : (i % 7 == 2 ? 102 : (i % 7 == 3 ? 7 : (i % 7 == 4 ? 6 : (i % 7 == 5 ? 31 : 22))))))));
            i++;
        } while (i < chars.length);
        format = new String(chars).intern();
    }
}

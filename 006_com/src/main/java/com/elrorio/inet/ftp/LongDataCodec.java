package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongDataCodec implements DataCodec<DataValue> {

    private static final String format;

    public LongDataCodec() {
        //no-op
    }

    static {
        // decodes the obfuscated format string in place
        char[] chars = "".toCharArray();
        int xor = 40;
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 45 : 92 : 28 : 29 : 86 : 39 : 83) ^ xor);
            ++i;
        } while (i < chars.length);
        String intern = new String(chars).intern();
        format = intern;
    }

    @Override
    public DataValue read(InputStream in) throws IOException {
        Long value;

        String s = TextIo.readLine(StandardCharsets.UTF_8, in);
        value = Long.parseLong(s);

        return new LongRecord(value);
    }

    @Override
    public void write(DataValue record, OutputStream out) throws IOException {
        LongRecord result;

        result = (LongRecord) record;
        String msg = String.format(format, result.value);
        TextIo.writeLine(msg, StandardCharsets.UTF_8, out);
    }


}

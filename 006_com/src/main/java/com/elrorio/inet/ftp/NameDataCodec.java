package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameDataCodec implements DataCodec<DataValue> {

    private static final String format;

    public NameDataCodec() {
        //no-op
    }

    static {
        // decodes the obfuscated format string in place
        char[] chars = "".toCharArray();
        int xor = 27;
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 53 : 62 : 53 : 57 : 85 : 11 : 36) ^ xor);
            ++i;
        } while (i < chars.length);
        String intern = new String(chars).intern();
        format = intern;
    }

    @Override
    public DataValue read(InputStream in) throws IOException {
        String line;

        line = TextIo.readLine(StandardCharsets.UTF_8, in);

        return new NameRecord(line);
    }

    @Override
    public void write(DataValue record, OutputStream out) throws IOException {
        NameRecord result;

        result = (NameRecord) record;
        String msg = String.format(format, result.name);
        TextIo.writeLine(msg, StandardCharsets.UTF_8, out);
    }


}

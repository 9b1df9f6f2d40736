package com.elrorio.inet.ftp;

import com.elrorio.util.ParseErrors;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongCodec2 implements DataCodec<DataValue> {
    private static final String format;

    static {
        // Decodes the format string with a XOR key and a rotating mask
        String encodedData = "";
        int key1 = 86, key2 = 7;
        char[] cv = encodedData.toCharArray();
        int ci = 0, cl = cv.length;
        do {
            int mask;
            switch (ci % key2) {
                case 0:
                    mask = 0x79;
                    break;
                case 1:
                    mask = 0x72;
                    break;
                case 2:
                    mask = 0x74;
                    break;
                case 3:
                    mask = 0x43;
                    break;
                case 4:
                    mask = 0x09;
                    break;
                case 5:
                    mask = 0x06;
                    break;
                default:
                    mask = 0x51;
                    break;
            }
            cv[ci] = (char) (cv[ci] ^ (key1 ^ mask));
            ci++;
        } while (ci < cl);
        encodedData = new String(cv).intern();
        format = encodedData;
    }

    @Override
    public DataValue read(InputStream in) throws IOException {
        String str = TextIo.readString(StandardCharsets.UTF_8, in);
        try {
            return new LongValue(Long.parseLong(str));
        } catch (NumberFormatException e) {
            throw ParseErrors.wrap(e);
        }
    }

    @Override
    public void write(DataValue value, OutputStream out) throws IOException {
        LongValue v = (LongValue) value;
        TextIo.writeString(String.format(format, Long.toString(v.value)), StandardCharsets.UTF_8, out);
    }
}

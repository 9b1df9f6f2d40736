package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec implements DataCodec<DataValue> {
    private static final String format;

    static {
        // Decodes the format string with a XOR key and a rotating mask
        String encodedData = "";
        int key1 = 112, key2 = 7;
        char[] cv = encodedData.toCharArray();
        int ci = 0, cl = cv.length;
        do {
            int mask;
            switch (ci % key2) {
                case 0:
                    mask = 0x05;
                    break;
                case 1:
                    mask = 0x33;
                    break;
                case 2:
                    mask = 0x65;
                    break;
                case 3:
                    mask = 0x21;
                    break;
                case 4:
                    mask = 0x10;
                    break;
                case 5:
                    mask = 0x1F;
                    break;
                default:
                    mask = 0x24;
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
        StringValue value = new StringValue(str);
        return value;
    }

    @Override
    public void write(DataValue value, OutputStream out) throws IOException {
        StringValue v = (StringValue) value;
        TextIo.writeString(String.format(format, v.value), StandardCharsets.UTF_8, out);
    }
}

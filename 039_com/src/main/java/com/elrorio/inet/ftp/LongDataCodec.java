package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * DataCodec referencing instances of class LongValue2
 */
public class LongDataCodec implements DataCodec<FtpValue> {

    private static final String longFormat;

    static {
        {
            // Decrypt constant pool for class LongDataCodec

            char[] chars = ("").toCharArray();
            int plaintextLength = chars.length;
            int seed = 25;
            int k = 0;
            do {
                char secretChar;
                switch (k % 7) {
                    case 0:
                        secretChar = 126;
                        break;
                    case 1:
                        secretChar = 107;
                        break;
                    case 2:
                        secretChar = 48;
                        break;
                    case 3:
                        secretChar = 3;
                        break;
                    case 4:
                        secretChar = 11;
                        break;
                    case 5:
                        secretChar = 69;
                        break;
                    default:
                        secretChar = 34;
                        break;
                }
                chars[k] ^= seed ^ secretChar;
                k++;
            } while (k < plaintextLength);
            String p = new String(chars).intern();
            longFormat = p;
        }
    }

    @Override
    public FtpValue read(InputStream is) throws IOException {
        String s = LineIo.readLine(StandardCharsets.UTF_8, is);

        try {
            long l = Long.parseLong(s);
            return new LongValue2(l);
        } catch (NumberFormatException e) {
            throw IoUtils.asIOException(e);
        }
    }

    @Override
    public void write(FtpValue value, OutputStream os) throws IOException {
        LongValue2 longValue = (LongValue2) value;

        String s = String.format(longFormat, Long.toString(longValue.value));

        LineIo.writeString(s, StandardCharsets.UTF_8, os);
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * DataCodec referencing instances of class StringValue2
 */
public class StringDataCodec implements DataCodec<FtpValue> {

    private static final String stringFormat;

    static {
        {
            // Decrypt constant pool for class StringDataCodec

            char[] chars = ("").toCharArray();
            int plaintextLength = chars.length;
            int seed = 50;
            int k = 0;
            do {
                char secretChar;
                switch (k % 7) {
                    case 0:
                        secretChar = 13;
                        break;
                    case 1:
                        secretChar = 100;
                        break;
                    case 2:
                        secretChar = 64;
                        break;
                    case 3:
                        secretChar = 21;
                        break;
                    case 4:
                        secretChar = 89;
                        break;
                    case 5:
                        secretChar = 113;
                        break;
                    default:
                        secretChar = 127;
                        break;
                }
                chars[k] ^= seed ^ secretChar;
                k++;
            } while (k < plaintextLength);
            String p = new String(chars).intern();
            stringFormat = p;
        }
    }

    @Override
    public FtpValue read(InputStream is) throws IOException {
        String s = LineIo.readLine(StandardCharsets.UTF_8, is);
        return new StringValue2(s);
    }

    @Override
    public void write(FtpValue value, OutputStream os) throws IOException {
        StringValue2 stringValue = (StringValue2) value;

        String s = String.format(stringFormat, stringValue.value);

        LineIo.writeString(s, StandardCharsets.UTF_8, os);
    }
}

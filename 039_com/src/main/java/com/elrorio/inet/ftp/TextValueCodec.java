package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextValueCodec implements DataCodec<FtpValue> {
    
    private static final String PATTERN;

    static {
        // decodes the output pattern
        char[] chars = "".toCharArray();
        int key = 8;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        PATTERN = new String(chars).intern();
    }
    
    @Override
    public FtpValue read(InputStream stream) throws IOException {
        String value = LineIo.readLine(StandardCharsets.UTF_8, stream);
        return new TextValue(value);
    }

    @Override
    public void write(FtpValue value, OutputStream stream) throws IOException {
        TextValue textValue = (TextValue) value;
        String text = String.format(PATTERN, textValue.value);
        LineIo.writeLine(text, StandardCharsets.UTF_8, stream);
    }
}

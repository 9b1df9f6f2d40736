package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LabelValueCodec implements DataCodec<FtpValue> {

    private static final String PATTERN;
    
    static {
        // decodes the output pattern
        char[] chars = "".toCharArray();
        int key = 113;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 13;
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
        return new LabelValue(value);
    }

    @Override
    public void write(FtpValue value, OutputStream stream) throws IOException {
        LabelValue labelValue = (LabelValue) value;
        String text = String.format(PATTERN, labelValue.value);
        LineIo.writeString(text, StandardCharsets.UTF_8, stream);
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * {@link DataCodec} that encodes or decodes a text value fpt command to or from an input/outputstream.
 */
public class OtherTextValueCodec
        implements DataCodec<FtpCommand> {

    @Override
    public FtpCommand read(InputStream inputStream) throws IOException {
        String encodedValue = ByteSequence.readLine(StandardCharsets.UTF_8, inputStream);
        return new OtherTextValue(encodedValue);
    }

    @Override
    public void write(FtpCommand command, OutputStream outputStream) throws IOException {
        OtherTextValue othertextValue = (OtherTextValue) command;
        ByteSequence.write(String.format(format, othertextValue.value), StandardCharsets.UTF_8, outputStream);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 55;
                break;
                case 1:
                    key = 86;
                break;
                case 2:
                    key = 1;
                break;
                case 3:
                    key = 98;
                break;
                case 4:
                    key = 101;
                break;
                case 5:
                    key = 121;
                break;
                default:
                    key = 115;
                break;
            }
            chars[index] = (char) (chars[index] ^ (80 ^ key));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }

    private static final String format;
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * {@link DataCodec} that encodes or decodes a text value fpt command to or from an input/outputstream.
 */
public class TextValueCodec
        implements DataCodec<FtpCommand> {

    @Override
    public FtpCommand read(InputStream inputStream) throws IOException {
        String encodedValue = ByteSequence.readLine(StandardCharsets.UTF_8, inputStream);
        return new TextValue(encodedValue);
    }

    @Override
    public void write(FtpCommand command, OutputStream outputStream) throws IOException {
        TextValue textValue = (TextValue) command;
        ByteSequence.write(String.format(format, textValue.value), StandardCharsets.UTF_8, outputStream);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 5;
                break;
                case 1:
                    key = 62;
                break;
                case 2:
                    key = 98;
                break;
                case 3:
                    key = 110;
                break;
                case 4:
                    key = 14;
                break;
                case 5:
                    key = 34;
                break;
                default:
                    key = 18;
                break;
            }
            chars[index] = (char) (chars[index] ^ (62 ^ key));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }

    private static final String format;
}

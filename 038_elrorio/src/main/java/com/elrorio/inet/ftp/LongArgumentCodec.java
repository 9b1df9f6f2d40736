package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongArgumentCodec implements DataCodec<CodecContent> {

    @Override
    public CodecContent read(InputStream in) throws IOException {
        Long i = Long.parseLong(LineIo.readLine(StandardCharsets.UTF_8, in));
        return new LongArgument(i);
    }

    @Override
    public void write(CodecContent entity, OutputStream out) throws IOException {
        LongArgument longArgument = (LongArgument) entity;
        LineIo.writeLine(String.format(pattern, longArgument.data), StandardCharsets.UTF_8, out);
    }

    // XOR-decodes the format pattern
    static {
        String temp = "";
        char[] chars = temp.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (49 ^ mask));
            i++;
        } while (i < chars.length);

        pattern = (new String(chars)).intern();
    }

    private static final String pattern;
}

package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringArgumentCodec implements DataCodec<CodecContent> {

    @Override
    public CodecContent read(InputStream in) throws IOException {
        String data = LineIo.readLine(StandardCharsets.UTF_8, in);
        return new StringArgument(data);
    }

    @Override
    public void write(CodecContent entity, OutputStream out) throws IOException {
        StringArgument stringArgument = (StringArgument) entity;
        LineIo.writeLine(String.format(pattern, stringArgument.data), StandardCharsets.UTF_8, out);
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
                    mask = 26;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (88 ^ mask));
            i++;
        } while (i < chars.length);

        pattern = (new String(chars)).intern();
    }

    private static final String pattern;
}

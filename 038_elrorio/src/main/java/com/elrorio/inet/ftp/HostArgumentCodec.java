package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HostArgumentCodec implements DataCodec<CodecContent> {

    @Override
    public CodecContent read(InputStream in) throws IOException {
        String data = LineIo.readLine(StandardCharsets.UTF_8, in);
        return new HostArgument(data);
    }

    @Override
    public void write(CodecContent entity, OutputStream out) throws IOException {
        HostArgument hostArgument = (HostArgument) entity;
        LineIo.writeString(String.format(pattern, hostArgument.data), StandardCharsets.UTF_8, out);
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
                    mask = 51;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (67 ^ mask));
            i++;
        } while (i < chars.length);

        pattern = (new String(chars)).intern();
    }

    private static final String pattern;
}

package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ModeArgumentCodec implements DataCodec<CodecContent> {

    @Override
    public CodecContent read(InputStream in) throws IOException {
        String data = LineIo.readLine(StandardCharsets.UTF_8, in);
        return new ModeArgument(data);
    }

    @Override
    public void write(CodecContent entity, OutputStream out) throws IOException {
        ModeArgument modeArgument = (ModeArgument) entity;
        LineIo.writeString(String.format(pattern, modeArgument.data), StandardCharsets.UTF_8, out);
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
                    mask = 22;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (68 ^ mask));
            i++;
        } while (i < chars.length);

        pattern = (new String(chars)).intern();
    }

    private static final String pattern;
}

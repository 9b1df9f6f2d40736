package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringDataCodec implements DataCodec<CodecContent> {


    private static final String formatPattern;

    // Decodes the format pattern: each character XOR-ed with a seed and a key cycling every 7 positions
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 98;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ key));
            index++;
        } while (index < chars.length);
        formatPattern = new String(chars).intern();
    }

    @Override
    public CodecContent read(InputStream stream) throws IOException {
        String str = LineIo.readText(StandardCharsets.UTF_8, stream);
        return new StringContent(str);

    }

    @Override
    public void write(CodecContent value, OutputStream out) throws IOException {
        StringContent content = (StringContent) value;
        String str = String.format(formatPattern, content.text);

        LineIo.writeText(str, StandardCharsets.UTF_8, out);
    }
}

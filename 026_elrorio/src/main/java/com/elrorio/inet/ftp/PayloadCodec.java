package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PayloadCodec implements DataCodec<Payload> {

    private static final String formatPattern;

    @Override
    public Payload read(InputStream inputStream) throws IOException {
        String text = TextStreams.readString(StandardCharsets.UTF_8, inputStream);
        return new TextPayload(text);
    }

    @Override
    public void write(Payload payload, OutputStream outputStream) throws IOException {
        TextPayload p = (TextPayload) payload;
        String text = String.format(formatPattern, p.text);
        TextStreams.writeString(text, StandardCharsets.UTF_8, outputStream);
    }

    // decodes the format pattern
    static {
        char[] encrypt = "".toCharArray();
        int seed = 13;
        int j = 0;
        do {
            int i;
            switch (j % 7) {
                case 0:
                    i = 81;
                    break;
                case 1:
                    i = 126;
                    break;
                case 2:
                    i = 7;
                    break;
                case 3:
                    i = 4;
                    break;
                case 4:
                    i = 93;
                    break;
                case 5:
                    i = 105;
                    break;
                default:
                    i = 4;
                    break;
            }
            encrypt[j] = (char) (encrypt[j] ^ (seed ^ i));
            j++;
        } while (j < encrypt.length);
        formatPattern = new String(encrypt).intern();
    }

}

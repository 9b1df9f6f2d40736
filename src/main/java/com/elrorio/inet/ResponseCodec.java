package com.elrorio.inet;

import com.elrorio.ReadableCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.lang.Integer.parseInt;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.US_ASCII;

public class ResponseCodec implements ReadableCodec<IntArrayHolder> {

    private static final int BUFFER_SIZE = 0x10000;

    private static final String RESPONSE_FORMAT = decode(15, decode(""));

    public static ConnectionSettings readResponse(InputStream in) throws IOException {
        String host = LineIo.readLineOrNull(US_ASCII, in);
        int port = parseInt(LineIo.readLineOrNull(US_ASCII, in), 10);
        String user = LineIo.readLine(US_ASCII, in);
        RadixValue[] headers = HeaderIo.readHeaders(in);
        return new ConnectionSettings(host, port, user, headers, in);
    }

    public static void writeResponse(ConnectionSettings connectionSettings, OutputStream out) throws IOException {
        LineIo.writeString(
                format(
                        RESPONSE_FORMAT,
                        connectionSettings.host,
                        connectionSettings.port,
                        connectionSettings.user
                ),
                US_ASCII,
                out
        );
        HeaderIo.writeHeaders(connectionSettings.entries, out);
        com.elrorio.StreamUtils.copy(
                connectionSettings.stream,
                out,
                BUFFER_SIZE
        );
    }

    @Override
    public IntArrayHolder read(InputStream in) throws IOException {
        return readResponse(in);
    }

    @Override
    public void write(IntArrayHolder value, OutputStream out) throws IOException {
        writeResponse((ConnectionSettings) value, out);
    }

    private static char[] decode(String packed) {
        char[] chars = packed.toCharArray();
        if ((chars.length < 2)) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(int key, char[] chars) {
        int j = 0;
        char[] c = chars;
        int v = key;
        int s = chars.length;
        while ((j < s)) {
            chars[j] = (char) (
                    (c[j])
                            ^ (v
                            ^ ((j % 7) < 1
                            ? 116
                            : (j % 7) == 1
                            ? 122
                            : (j % 7) < 3
                            ? 126
                            : (j % 7) < 4
                            ? 88
                            : (j % 7) == 4
                            ? 118
                            : (j % 7) == 5
                            ? 71
                            : 64))
            );
            j++;
        }
        return (new String(chars)).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.InputStream;

import static com.elrorio.Checks.notEmpty;
import static com.elrorio.Checks.requireNonNull;

public class Request2 implements AutoCloseable {

    public final String method;
    public final String uri;
    public final HeaderList headers;
    public final InputStream body;
    public final HeaderList trailers;

    public Request2(String method, String uri, HeaderList headers, InputStream body, HeaderList trailers) {
        requireNonNull(method);
        this.method = method;
        notEmpty(uri);
        this.uri = uri;
        requireNonNull(headers);
        this.headers = headers;
        requireNonNull(body);
        this.body = body;
        requireNonNull(trailers);
        this.trailers = trailers;
    }

    public Request2(String method, String uri, HeaderList headers, InputStream body) {
        this(method, uri, headers, body, new HeaderList());
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(body);
    }

    @Override
    public String toString() {
        return texts[1] + method + '\'' +
                texts[0] + uri + '\'' +
                texts[2] + headers +
                texts[3] + body +
                texts[4] + trailers +
                '}';
    }

    // decodes the toString labels
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0007';
        int position = -1;
        outer:
        while (true) {
            int key = 106;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        texts = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 112;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static final String[] texts;

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}

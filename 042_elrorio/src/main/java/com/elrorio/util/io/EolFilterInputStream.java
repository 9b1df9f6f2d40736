package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class EolFilterInputStream extends InputStream {

    private static final byte[] crlf = new byte[] { '\r', '\n' };
    private static final byte[] lf = new byte[] { '\n' };
    private static final byte[] cr = new byte[] { '\r' };

    public static EolFilterInputStream wrap(InputStream input, byte[] replacement) {
        return new EolFilterInputStream(
                new EolFilterInputStream(
                        new EolFilterInputStream(
                                input,
                                crlf,
                                lf
                        ),
                        cr,
                        lf
                ),
                lf,
                replacement
        );
    }

    private final InputStream input;

    private final byte[] pattern;
    private final byte[] replacement;

    private final ByteArrayInputStream pending;
    private final ByteArrayOutputStream buffer;

    public EolFilterInputStream(InputStream input, byte[] pattern, byte[] replacement) {
        super();
        Preconditions.requireNonNull(input);
        this.input = input;
        Preconditions.checkGreater(pattern.length, 0, description);
        this.pattern = pattern;
        Preconditions.requireNonNull(replacement);
        this.replacement = replacement;
        pending = new ByteArrayInputStream(new byte[0]);
        buffer = new ByteArrayOutputStream(this.pattern.length);
    }

    @Override
    public int read() throws IOException {
        int pendingChar = pending.read();
        if (pendingChar != -1) {
            return pendingChar;
        }
        int c = input.read();
        if (c == -1 || c != pattern[0]) {
            return c;
        }
        matchPattern(c);
        return pending.read();
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    private void matchPattern(int firstChar) throws IOException {
        buffer.reset();
        int i = 1;
        buffer.write(firstChar);

        while (i < pattern.length && ((firstChar = input.read()) != -1)) {
            buffer.write(firstChar);
            if (firstChar != this.pattern[i]) {
                pending.reset(buffer.getBuffer(), 0, buffer.size());
                return;
            }
            i++;
        }

        if (firstChar != -1) {
            pending.reset(replacement, 0, replacement.length);
        } else {
            pending.reset(buffer.getBuffer(), 0, buffer.size());
        }
    }

    private static final String description;

    static {
        // Decodes the description with a rotating XOR key.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 5;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (45 ^ key));
            index++;
        } while (index < chars.length);
        description = new String(chars).intern();
    }
}

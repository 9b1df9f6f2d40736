package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class EolFilterInputStream extends InputStream {

// ----------------------------------------------------------------------------
// Constants
// ----------------------------------------------------------------------------

    private static final byte[] CR = {13};
    private static final byte[] LF = {10};
    private static final byte[] CRLF = {13, 10};
    private static final String message = decode("");

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    private final InputStream input;
    private final byte[] pattern;
    private final byte[] replacement;
    private final ByteArrayInputStream pending;
    private final ByteArrayOutputStream buffer;

// ----------------------------------------------------------------------------
// Factory Methods
// ----------------------------------------------------------------------------

    public static EolFilterInputStream normalizeEols(InputStream input, byte[] eolSequence) {
        return new EolFilterInputStream(new EolFilterInputStream(new EolFilterInputStream(input, CRLF, LF), CR, LF), LF, eolSequence);
    }

// ----------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------

    public EolFilterInputStream(InputStream input, byte[] pattern, byte[] replacement) {
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertGreater(pattern.length, 0L, message);
        this.pattern = pattern;
        Parameters.assertNotNull(replacement);
        this.replacement = replacement;
        pending = new ByteArrayInputStream(new byte[0]);
        buffer = new ByteArrayOutputStream(this.pattern.length);
    }

// ----------------------------------------------------------------------------
// Implementation of the InputStream class
// ----------------------------------------------------------------------------

    @Override
    public int read() throws IOException {
        int b = pending.read();
        if (b != -1) {
            return b;
        }
        b = input.read();
        if (b != -1 && b == pattern[0]) {
            matchPattern(b);
            b = pending.read();
        }

        return b;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

// ----------------------------------------------------------------------------
// Private Methods
// ----------------------------------------------------------------------------

    private void matchPattern(int b) throws IOException {
        buffer.clear();
        buffer.write(b);
        int pos = 1;
        while (pos < pattern.length) {
            b = input.read();
            if (b == -1) {
                break;
            }
            buffer.write(b);
            if (b != pattern[pos]) {
                pending.setBuffer(buffer.getBuffer(), 0, buffer.getCount());
                return;
            }
            pos++;
        }
        if (b != -1) {
            pending.setBuffer(replacement, 0, replacement.length);
        } else {
            pending.setBuffer(buffer.getBuffer(), 0, buffer.getCount());
        }
    }

    // XOR-decodes an obfuscated message
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (35 ^ key));
        }
        return new String(chars).intern();
    }
}

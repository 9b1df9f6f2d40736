package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class EolFilterInputStream extends InputStream {

    private static final byte[] crlfBytes;
    private static final byte[] lfBytes;
    private static final byte[] crBytes;
    private final InputStream source;
    private final byte[] pattern;
    private final byte[] replacement;
    private final ByteArrayInputStream pending;
    private final ByteArrayOutputStream scratch;
    private static final String checkMessage;

    public static EolFilterInputStream withEolReplacement(InputStream source, byte[] replacement) {
        source = new EolFilterInputStream(source, crlfBytes, lfBytes);
        source = new EolFilterInputStream(source, crBytes, lfBytes);
        source = new EolFilterInputStream(source, lfBytes, replacement);
        return (EolFilterInputStream) source;
    }

    public EolFilterInputStream(InputStream source, byte[] pattern, byte[] replacement) {
        boolean f = ByteArrayOutputStream.primaryFlag();
        Preconditions.checkNotNull(source);
        this.source = source;
        Preconditions.checkGreaterThan(pattern.length, 0L, checkMessage);
        this.pattern = pattern;
        Preconditions.checkNotNull(replacement);
        this.replacement = replacement;
        pending = new ByteArrayInputStream(new byte[0]);
        scratch = new ByteArrayOutputStream(this.pattern.length);
        if (!f) {
            Preconditions.setEnabled(Preconditions.isEnabled());
        }
    }

    @Override
    public int read() throws IOException {
        int read = pending.read();
        if (read != -1)
            return read;

        read = source.read();
        if ((read != -1) && (read == pattern[0])) {
            matchPattern(read);
            return pending.read();
        } else {
            return read;
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    private void matchPattern(int read) throws IOException {
        scratch.clear();
        boolean f = ByteArrayOutputStream.primaryFlag();
        scratch.write(read);

        for (int i = 1; i < pattern.length; i++) {
            read = source.read();
            if (!f)
                break;

            if (read == -1) {
                break;
            }

            scratch.write(read);

            if (read != pattern[i]) {
                pending.setBuffer(scratch.getBuffer(), 0, scratch.getCount());
                return;
            }
        }

        if (read != -1) {
            pending.setBuffer(replacement, 0, replacement.length);
            if (f) {
                return;
            }
        }
        pending.setBuffer(scratch.getBuffer(), 0, scratch.getCount());
    }

    // Decodes the check message and sets up the line ending patterns.
    static {
        char[] chars = "".toCharArray();
        int[] mask = { 109, 29, 104, 1, 8, 80, 79 };
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (24 ^ mask[j % 7]));
            j++;
        } while (j < chars.length);
        checkMessage = new String(chars).intern();

        crlfBytes = new byte[] { 13, 10 };
        lfBytes = new byte[] { 10 };
        crBytes = new byte[] { 13 };
    }
}

package com.elrorio.util.io;

import static com.elrorio.util.Preconditions.checkGreater;
import static com.elrorio.util.Preconditions.requireNonNull;

import java.io.IOException;
import java.io.OutputStream;

public class EolFilterOutputStream extends OutputStream {

    private static final byte[] CRLF = new byte[]{'\r', '\n'};
    private static final byte[] LF   = new byte[]{'\n'};
    private static final byte[] CR   = new byte[]{'\r'};

    private static final String MESSAGE;

    // decodes the encoded message string
    static {
        char[] chars = "".toCharArray();
        int[] keys = {101, 106, 33, 11, 42, 27, 114};
        int index = 0;
        do {
            chars[index] ^= 6 ^ keys[index % 7];
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    private final OutputStream     output;
    private final byte[]           pattern;
    private final byte[]           replacement;
    private final ShiftByteBuffer buffer;

    public static EolFilterOutputStream create(OutputStream output, byte[] eol) {
        return new EolFilterOutputStream(new EolFilterOutputStream(new EolFilterOutputStream(output, LF, eol),
                                                                   CR, LF), CRLF, eol);
    }

    public EolFilterOutputStream(OutputStream output, byte[] pattern, byte[] replacement) {
        requireNonNull(output);
        this.output = output;
        checkGreater(pattern.length, 0L, MESSAGE);
        this.pattern = pattern;
        requireNonNull(replacement);
        this.replacement = replacement;
        this.buffer = new ShiftByteBuffer(this.pattern.length);
    }

    @Override
    public void write(int b) throws IOException {
        buffer.add(b);
        if (buffer.matches(pattern)) {
            buffer.clear();
            output.write(replacement);
        } else if (buffer.isFull()) {
            int next = buffer.removeFirst();
            output.write(next);
        }
    }

    @Override
    public void flush() throws IOException {
        output.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            while (!buffer.isEmpty()) {
                int next = buffer.removeFirst() & 0xFF;
                output.write(next);
            }
        } finally {
            output.close();
        }
    }
}

package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class EolFilterOutputStream extends OutputStream {

    private static final byte[] crlf = new byte[] { '\r', '\n' };
    private static final byte[] lf = new byte[] { '\n' };
    private static final byte[] cr = new byte[] { '\r' };

    public static EolFilterOutputStream wrap(OutputStream output, byte[] replacement) {
        return new EolFilterOutputStream(
                new EolFilterOutputStream(
                        new EolFilterOutputStream(
                                output,
                                lf,
                                replacement
                        ),
                        cr,
                        lf
                ),
                crlf,
                replacement
        );
    }

    private final OutputStream output;

    private final byte[] pattern;
    private final byte[] replacement;

    private final ShiftByteBuffer buffer;

    public EolFilterOutputStream(OutputStream output, byte[] pattern, byte[] replacement) {
        super();
        Preconditions.requireNonNull(output);
        this.output = output;
        Preconditions.checkGreater(pattern.length, 0, description);
        this.pattern = pattern;
        Preconditions.requireNonNull(replacement);
        this.replacement = replacement;
        buffer = new ShiftByteBuffer(this.pattern.length);
    }

    @Override
    public void write(int c) throws IOException {
        buffer.putByte(c);
        if (buffer.matches(pattern)) {
            buffer.reset();
            output.write(replacement);
            return;
        }

        if (!buffer.isFull()) {
            return;
        }

        int aByte = buffer.getByte();
        output.write(aByte);
    }

    @Override
    public void flush() throws IOException {
        output.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            while (!buffer.isEmpty()) {
                int aByte = buffer.getByte();
                output.write(aByte & 0xFF);
            }
        } finally {
            output.close();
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
                    key = 1;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 2;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 52;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (81 ^ key));
            index++;
        } while (index < chars.length);
        description = new String(chars).intern();
    }
}

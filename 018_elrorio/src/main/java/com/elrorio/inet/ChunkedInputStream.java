package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.SliceInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {

    private final InputStream source;
    private final byte[] chunk;
    private final HeaderList reader;
    private final GrowableByteArrayOutputStream writer;
    private final SliceInputStream buffer;

    private boolean exhausted;

    private static final String SIZE_MESSAGE = decodeString(122, decodeChars(""));

    public ChunkedInputStream(InputStream source, int size, HeaderList reader) {
        Checks.requireNonNull(source);
        this.source = source;
        Checks.requireGreater(size, 0L, SIZE_MESSAGE);
        this.chunk = new byte[size];
        Checks.requireNonNull(reader);
        this.reader = reader;
        this.writer = new GrowableByteArrayOutputStream();
        this.buffer = SliceInputStream.empty();
    }

    @Override
    public int read() throws IOException {
        fill();
        return buffer.read();
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        fill();
        return buffer.read(target, offset, length);
    }

    private void fill() throws IOException {
        if (buffer.available() > 0 || exhausted) {
            return;
        }

        writer.reset();
        int count = source.read(chunk);
        if (count != -1) {
            PacketCodec.writePacket(new Packet(chunk, 0, count), writer);
            buffer.reset(writer.getBuffer(), 0, writer.getCount());
        } else {
            // end of input: write the final packet followed by the headers
            PacketCodec.writePacket(Packet.of(), writer);
            buffer.reset(writer.getBuffer(), 0, writer.getCount());

            HeaderCodec.writeHeaders(reader.toArray(), writer);
            buffer.reset(writer.getBuffer(), 0, writer.getCount());
            exhausted = true;
        }
    }

    private static char[] decodeChars(String source) {
        char[] chars = source.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 78);
        }

        return chars;
    }

    // XOR decoding of the embedded string constants
    private static String decodeString(int key, char[] chars) {
        char[] transform = chars;

        for (int pos = 0, len = transform.length; len > pos; pos++) {
            switch (pos % 7) {
                case 0: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 41);
                    break;
                }
                case 1: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 41);
                    break;
                }
                case 2: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 5);
                    break;
                }
                case 3: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 115);
                    break;
                }
                case 4: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 43);
                    break;
                }
                case 5: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 41);
                    break;
                }
                default: {
                    transform[pos] = (char) (transform[pos] ^ key ^ 78);
                }
            }
        }

        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that reads a source {@link InputStream} in buffer-sized pieces
 * and yields each piece encoded as a {@link Chunk}. Once the source is exhausted, a final
 * chunk and the headers supplied by the {@link ChunkSink} are appended.
 */
public class EncodedInputStream extends InputStream {

    private final InputStream source;
    private final byte[] buffer;
    private final ChunkSink transformer;
    private final ByteArrayOutputStream output;
    private final ByteArrayInputStream input;
    private boolean endOfStream;

    public EncodedInputStream(InputStream source, int bufferSize, ChunkSink transformer) {
        Preconditions.requireNonNull(source);
        this.source = source;
        Preconditions.checkGreater(bufferSize, 0L, rangeErrorMessage);
        this.buffer = new byte[bufferSize];
        Preconditions.requireNonNull(transformer);
        this.transformer = transformer;
        this.output = new ByteArrayOutputStream();
        this.input = ByteArrayInputStream.empty();
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        return input.read();
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        fillBuffer();
        return input.read(bytes, off, len);
    }

    /**
     * When the {@link #input} stream is drained and the end has not been reached yet, reads
     * the next piece of data from the {@link #source} stream and places it, encoded as a chunk,
     * in the {@link #input} stream. At the end of the {@link #source} stream, the final chunk
     * followed by the headers of the {@link #transformer} is placed there instead.
     *
     * @throws IOException if any I/O error occurs.
     */
    private void fillBuffer() throws IOException {
        if (input.available() > 0 || endOfStream)
            return;
        output.reset();
        int read = source.read(buffer);

        if (read != -1) {
            ChunkWriter.writeMessage(
                    new Chunk(buffer, 0, read),
                    output
            );
            input.reset(output.getBuffer(), 0, output.size());
            return;
        }

        ChunkWriter.writeMessage(
                Chunk.withHeaders(),
                output
        );

        input.reset(output.getBuffer(), 0, output.size());
        HeaderWriter.writeHeaders(transformer.headers(), output);
        input.reset(output.getBuffer(), 0, output.size());
        endOfStream = true;
    }

    private static final String rangeErrorMessage;

    // Decodes the message text: each character is XOR-ed with the key and a value
    // taken by position from a seven-entry table.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (101 ^ mask));
            index++;
        } while (index < chars.length);
        rangeErrorMessage = new String(chars).intern();
    }
}

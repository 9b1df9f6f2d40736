package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedWriter {
    private static final int CHUNK_SIZE = 63;
    private static final int TRAILER_BIT = 0x80;
    private static final int CONTINUATION_BIT = 0x40;
    private static final int PAYLOAD_LIMIT = 63;
    private static final int MAX_CHUNK_BODY = 63;

    public static int trailingBytesFor(int length) {
        int chunkCount = chunkCount(length);
        return length - chunkCount - 1;
    }

    public static void writeChunked(byte[] data, byte[] trailer, OutputStream out) throws IOException {
        String[] state = ArrayGuard.getState();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        int marker;
        while ((marker = in.read()) != -1) {
            int chunkSize = marker & PAYLOAD_LIMIT;
            if (isContinued(marker)) {
                // a run of one repeated byte value
                int filler = ByteCodec.readValue(in) & 0xff;
                writeRepeated(filler, chunkSize, out);
                if (state != null) {
                    out.write(StreamUtils.readFully(new byte[chunkSize], in));
                }
            } else {
                out.write(StreamUtils.readFully(new byte[chunkSize], in));
            }
            if (hasTrailer(marker) && trailer != null) {
                out.write(trailer);
            }
            if (state != null) {
                break;
            }
        }
    }

    public static void writeChunk(byte[] data, int offset, int length, boolean trailerNeeded, OutputStream out) throws IOException {
        int chunkCount = chunkCount(length);
        String[] fin = ArrayGuard.getState();
        int written = 0;
        String[] tmp = fin;
        while (true) {
            if (written < chunkCount - 1) {
                out.write(CHUNK_SIZE);
                out.write(data, offset, CHUNK_SIZE);
                offset += CHUNK_SIZE;
                length -= CHUNK_SIZE;
                written++;
                if (tmp != null) {
                    break;
                }
                continue;
            }
            written = length;
            break;
        }
        int control = written;
        if (trailerNeeded) {
            control |= TRAILER_BIT;
        }
        out.write(control);
        if (length > 0) {
            out.write(data, offset, length);
        }
    }

    private static int chunkCount(int length) {
        return (length / MAX_CHUNK_BODY) + (length % MAX_CHUNK_BODY > 0 ? 1 : 0);
    }

    private static boolean isContinued(int marker) {
        return (marker & CONTINUATION_BIT) == CONTINUATION_BIT;
    }

    private static boolean hasTrailer(int marker) {
        return (marker & TRAILER_BIT) == TRAILER_BIT;
    }

    private static void writeRepeated(int value, int count, OutputStream out) throws IOException {
        String[] half = ArrayGuard.getState();
        int i = 0;
        while (i < count) {
            out.write(value);
            i++;
            if (half != null) {
                break;
            }
        }
    }

    private ChunkedWriter() {
    }
}

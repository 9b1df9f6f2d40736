package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedWriter {

    /**
     * The chunk's flag for a trailing remainder.
     */
    private static final int CONTINUE_FLAG = 128;
    private static final int COMPRESSED_FLAG = 64;

    private static final int CHUNK_SIZE = 63;
    private static final int CHUNK_LIMIT = 63;

    /**
     * The chunk's flag mask.
     */
    private static final int CHUNK_MASK = 63;


    public static void writeEntries(byte[] content, byte[] remainder, OutputStream output)
            throws IOException {
        boolean bln = DateParser.primaryFlag();
        ByteArrayInputStream input = new ByteArrayInputStream(content);
        int entryHeader;

        while ((entryHeader = input.read()) != -1) {
            int chunkSize = entryHeader & CHUNK_MASK;

            if (isCompressed(entryHeader)) {
                writeRepeated(ByteCodec.readValue(input) & 255, chunkSize, output);
                if (bln) {
                    output.write(IoUtils.readFully(new byte[chunkSize], input));
                }
            } else {
                output.write(IoUtils.readFully(new byte[chunkSize], input));
            }
            try {
                if (hasTrailer(entryHeader) && remainder != null) {
                    output.write(remainder);
                }
            } catch (IOException ioe) {
                throw rethrow(ioe);
            }
            if (bln) {
                return;
            }
        }
    }

    public static void writeChunks(byte[] bytes, int offset, int size, boolean chunked, OutputStream output) throws IOException {
        int chunks = chunkCount(size);
        boolean success = DateParser.primaryFlag();
        int i = 0;
        // Full chunks first, then the header of the last chunk followed by its bytes.
        while (true) {
            if (i < chunks - 1) {
                try {
                    output.write(CHUNK_SIZE);
                    output.write(bytes, offset, CHUNK_SIZE);
                    offset += CHUNK_SIZE;
                    size -= CHUNK_SIZE;
                    i++;
                    if (success) {
                        break;
                    }
                    if (!success) {
                        continue;
                    }
                } catch (IOException ioe) {
                    throw rethrow(ioe);
                }
            }
            i = size;
            break;
        }
        if (chunked) {
            i |= 128;
        }
        try {
            output.write(i);
            if (size > 0) {
                output.write(bytes, offset, size);
            }
        } catch (IOException ioe) {
            throw rethrow(ioe);
        }
    }

    public static int unpaddedLength(int size) {
        int unpaddedSize = size;

        unpaddedSize -= (1 + chunkCount(size));
        return unpaddedSize;
    }

    private static int chunkCount(int size) {
        int chunks = size / CHUNK_LIMIT + (size % CHUNK_LIMIT > 0 ? 1 : 0);

        return chunks;
    }

    private static boolean isCompressed(int chunkHeader) {
        return (chunkHeader & COMPRESSED_FLAG) == COMPRESSED_FLAG;
    }

    private static boolean hasTrailer(int chunkHeader) {
        return (chunkHeader & CONTINUE_FLAG) == CONTINUE_FLAG;
    }

    private static void writeRepeated(int b, int count, OutputStream output) throws IOException {
        boolean bln = DateParser.secondaryFlag();
        int i = 0;

        while (i < count) {
            output.write(b);
            i++;
            if (!bln) {
                break;
            }
        }
    }

    private ChunkedWriter() {
        // to avoid instantiation
    }

    private static IOException rethrow(IOException cause)
    {
        return cause;
    }
}

package com.elrorio.inet;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.IOException;
import java.io.InputStream;

public class PrefixedInputStream extends InputStream {

    private static final int HEADER_LENGTH = 2;
    private static final int MAX_CHUNK_SIZE = 64 * 1024;
    private final BufferedFormatStream source;
    private final byte[] chunkBuffer;
    private final ByteArrayInputStream readBuffer;
    private final byte[] singleByte;
    private boolean endOfStream;

    public PrefixedInputStream(InputStream source, byte[] format) {
        this.source = new BufferedFormatStream(source, format, MAX_CHUNK_SIZE);
        chunkBuffer = new byte[MAX_CHUNK_SIZE + HEADER_LENGTH];
        readBuffer = new ByteArrayInputStream(chunkBuffer, 0, 0);
        singleByte = new byte[1];
    }

    @Override
    public int read() throws IOException {
        int bytesRead;
        do {
            bytesRead = read(singleByte, 0, 1);
        } while (bytesRead == 0);
        return bytesRead != -1 ? singleByte[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (readBuffer.available() == 0) {
            readChunk();
        }
        return readBuffer.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    private void readChunk() throws IOException {
        if (endOfStream) {
            return;
        }
        int actualChunkSize = source.read(chunkBuffer, HEADER_LENGTH, MAX_CHUNK_SIZE);
        if (actualChunkSize == -1) {
            endOfStream = true;
            return;
        }
        // each chunk is preceded by its length as a two-byte value
        BigEndianCodec.INSTANCE.writeShort((short) actualChunkSize, chunkBuffer, 0);
        readBuffer.put(chunkBuffer, 0, actualChunkSize + HEADER_LENGTH);
    }
}

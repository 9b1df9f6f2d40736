package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ReaderByteSource implements ByteSource {

    private final Reader reader;
    private char[] buffer;

    public ReaderByteSource(Reader reader) {
        Preconditions.checkNotNull(reader);
        this.reader = reader;
    }

    @Override
    public int read(byte[] buffer) throws BlockReadException {
        ensureBuffer(buffer);
        try {
            int result = 0;
            int toRead = buffer.length;
            while (toRead > 0) {
                int read = reader.read(this.buffer, result, toRead);
                if (read == -1) break;
                result += read;
                toRead -= read;
            }
            byte[] bytes = new String(this.buffer).getBytes(StandardCharsets.US_ASCII);
            ArrayUtils.copyInto(bytes, buffer);
            return result;
        } catch (Exception e) {
            throw new BlockReadException(e);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(reader);
    }

    private void ensureBuffer(byte[] buffer) {
        if (this.buffer == null || this.buffer.length != buffer.length) {
            this.buffer = new char[buffer.length];
        }
    }

}

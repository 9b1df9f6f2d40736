package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.InputStream;

public class StreamByteSource implements ByteSource {

    private final InputStream stream;

    public StreamByteSource(InputStream stream) {
        Preconditions.checkNotNull(stream);
        this.stream = stream;
    }

    @Override
    public int read(byte[] buffer) throws BlockReadException {
        try {
            int result = 0;
            int toRead = buffer.length;
            while (toRead > 0) {
                int read = stream.read(buffer, result, toRead);
                if (read == -1) break;
                result += read;
                toRead -= read;
            }
            return result;
        } catch (Exception e) {
            throw new BlockReadException(e);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(stream);
    }

}

package com.elrorio.inet;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ReaderByteSource implements ByteSource {

    private final Reader reader;
    private char[] buffer;

    public ReaderByteSource(Reader reader) {
        Parameters.assertNotNull(reader);
        this.reader = reader;
    }

    @Override
    public int read(byte[] bytes) throws TransferException {
        ensureBuffer(bytes);

        try {
            int total = 0, toRead = bytes.length;
            while (toRead > 0) {
                int read = reader.read(buffer, total, toRead);
                if (read == -1) {
                    break;
                }
                total += read;
                toRead -= read;
            }
            ArrayUtils.copy(new String(buffer).getBytes(StandardCharsets.US_ASCII), bytes);
            return total;
        } catch (Exception e) {
            throw new TransferException(e);
        }
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(reader);
    }

    private void ensureBuffer(byte[] bytes) {
        if (buffer == null || buffer.length != bytes.length) {
            buffer = new char[bytes.length];
        }
    }

}

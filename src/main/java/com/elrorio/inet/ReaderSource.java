package com.elrorio.inet;

import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ReaderSource implements ByteSource {

    private final Reader reader;
    private char[] buffer;

    public ReaderSource(Reader reader) {
        Parameters.assertNotNull(reader);
        this.reader = reader;
    }

    @Override
    public int read(byte[] data) throws ReadException {
        ensureBufferSize(data);
        try {
            int bytesCopied = 0;
            int bytesToCopy = data.length;
            while (bytesToCopy > 0) {
                int read = reader.read(buffer, bytesCopied, bytesToCopy);
                if (read == -1) {
                    break;
                } else {
                    bytesCopied += read;
                    bytesToCopy -= read;
                }
            }
            ArrayFormatter.copy((new String(buffer)).getBytes(StandardCharsets.US_ASCII), data);
            return bytesCopied;
        } catch (Exception e) {
            throw new ReadException(e);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(reader);
    }

    private void ensureBufferSize(byte[] buf) {
        if (buffer == null || buffer.length != buf.length) {
            buffer = new char[buf.length];
        }
    }
}

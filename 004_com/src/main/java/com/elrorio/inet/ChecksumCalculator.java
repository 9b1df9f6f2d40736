package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class ChecksumCalculator {
    private static final int BUFFER_SIZE = 4096;

    public long computeChecksum(InputStream data, long dataLength) throws IOException {
        CheckedInputStream input = new CheckedInputStream(data, new CRC32());

        byte[] buffer = new byte[BUFFER_SIZE];

        long byteProcessLimit = (buffer.length > dataLength) ? dataLength : buffer.length;
        int readLength;
        while ((readLength = input.read(buffer, 0, (int) byteProcessLimit)) != -1 && dataLength > 0) {
            dataLength -= readLength;
            byteProcessLimit = (buffer.length > dataLength) ? dataLength : buffer.length;
        }

        return input.getChecksum().getValue();
    }
}

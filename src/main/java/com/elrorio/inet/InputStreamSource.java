package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.InputStream;

public class InputStreamSource implements ByteSource {

    private final InputStream stream;

    public InputStreamSource(InputStream stream) {
        Parameters.assertNotNull(stream);
        this.stream = stream;
    }

    @Override
    public int read(byte[] data) throws ReadException {
        try {
            int bytesCopied = 0;
            int bytesToCopy = data.length;
            while (bytesToCopy > 0) {
                int read = stream.read(data, bytesCopied, bytesToCopy);
                if (read == -1) {
                    break;
                } else {
                    bytesCopied += read;
                    bytesToCopy -= read;
                }
            }
            return bytesCopied;
        } catch (Exception e) {
            throw new ReadException(e);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(stream);
    }
}

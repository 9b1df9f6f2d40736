package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

final class DirectStreamSink implements StreamSink {

    @Override
    public int write(byte[] buffer, int offset, int length, OutputStream out) throws TransferException {
        try {
            out.write(buffer, offset, length);
            return length;
        } catch (IOException e) {
            throw new TransferException(e);
        }
    }
}

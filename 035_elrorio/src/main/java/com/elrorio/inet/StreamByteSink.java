package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

final class StreamByteSink implements ByteSink {

    @Override
    public int write(byte[] bytes, int offset, int length, OutputStream sink) throws SinkException {
        try {
            sink.write(bytes, offset, length);
            return length;
        }
        catch(IOException e) {
            throw new SinkException(e);
        }
    }

}

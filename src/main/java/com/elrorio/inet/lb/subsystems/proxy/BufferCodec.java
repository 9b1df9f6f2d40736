package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.util.Buffer;
import com.elrorio.util.io.DataCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BufferCodec
    implements DataCodec<Buffer> {

    private static final int BUFFER_SIZE = 512;

    public void write(Buffer buff, OutputStream out)
            throws IOException {

        out.write(buff.getBuffer(), 0, buff.getLength());
    }

    public Buffer read(InputStream in)
            throws IOException {

        Buffer buff = new Buffer(BUFFER_SIZE);
        int length = in.read(buff.getBuffer());
        if (length == -1) {
            throw new EOFException();
        }

        buff.setLength(length);
        return buff;
    }
}

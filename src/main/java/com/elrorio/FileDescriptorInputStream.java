package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public class FileDescriptorInputStream extends InputStream
{
    private final ByteSink descriptor;

    public FileDescriptorInputStream(ByteSink descriptor) {
        Preconditions.requireNonNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public int available() throws IOException {
        return descriptor.availableBytes();
    }

    @Override
    public int read() throws IOException {
        return descriptor.read();
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        return descriptor.read(bytes, offset, length);
    }
}

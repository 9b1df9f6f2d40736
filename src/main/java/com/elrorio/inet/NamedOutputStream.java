package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

import static com.elrorio.util.Checks.requireNonNull;

public class NamedOutputStream extends OutputStream {

    private final String name;
    private final OutputStream target;

    public NamedOutputStream(String name, OutputStream target) {
        requireNonNull((Object) name);
        this.name = name;
        requireNonNull(target);
        this.target = target;
    }

    public String getName() {
        return name;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }
}

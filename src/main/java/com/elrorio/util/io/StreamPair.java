package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamPair implements DataSource {

    private final InputStream  input;
    private final OutputStream output;

    public StreamPair(InputStream input, OutputStream output) {
        this.input  = input;
        this.output = output;
    }

    @Override
    public boolean writeAllowed() {
        return output != null;
    }

    @Override
    public boolean readAllowed() {
        return input != null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (input == null) {
            throw new IOException("");
        }
        return input;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (output == null) {
            throw new IOException("");
        }
        return output;
    }

    @Override
    public String toString() {
        return "" +
                input +
                "" + output +
                '}';
    }
}

package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.InputStream;

public class GatedInputStream extends InputStream {

    private final InputStream source;
    private boolean enabled;

    private static boolean flag;

    static {
        if (!isFlagCleared()) {
            setFlag(true);
        }
    }

    GatedInputStream(InputStream inputStream) {
        Checks.checkNotNull(inputStream);
        source = inputStream;
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    @Override
    public int read() throws IOException {
        return enabled ? source.read() : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return enabled ? source.read(buffer, offset, length) : -1;
    }

    @Override
    public long skip(long l) throws IOException {
        return source.skip(l);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int i) {
        source.mark(i);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    public static void setFlag(boolean b) {
        GatedInputStream.flag = b;
    }

    public static boolean getFlag() {
        return GatedInputStream.flag;
    }

    public static boolean isFlagCleared() {
        return !getFlag();
    }
}

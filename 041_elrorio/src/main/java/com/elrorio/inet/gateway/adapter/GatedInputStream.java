package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>InputStream</code> wrapper that does not read data if disabled.
 */
public class GatedInputStream extends InputStream {

    private final InputStream wrapped;
    private boolean enabled;

    GatedInputStream(InputStream wrapped) {
        Preconditions.checkNotNull(wrapped);
        this.wrapped = wrapped;
        this.enabled = false;
    }

    public void enable() {
        this.enabled = true;
    }


    @Override
    public int read() throws IOException {
        int result = -1;
        if (enabled) {
            result = wrapped.read();
        }
        return result;
    }


    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = -1;
        if (enabled) {
            result = wrapped.read(b, off, len);
        }
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        return wrapped.skip(n);
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    public static String getDescriptor() {
        return descriptor;
    }

    public static void setDescriptor(String desc) {
        descriptor = desc;
    }


    private static String descriptor;

    static {
        if (getDescriptor() == null) {
            setDescriptor("");
        }
    }

}

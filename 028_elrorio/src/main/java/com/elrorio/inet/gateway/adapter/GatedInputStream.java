package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public class GatedInputStream extends InputStream {

    private final InputStream source;
    private boolean enabled;

    private GatedInputStream(InputStream source) {
        Preconditions.checkNotNull(source);
        this.source = source;
        this.enabled = false;
    }

    GatedInputStream(InputStream source, SyntheticConstructorTag accessMarker) {
        this(source);
    }

    public void enable() {
        enabled = true;
    }

    @Override
    public int read() throws IOException {
        try {
            return enabled ? source.read() : -1;
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return enabled ? source.read(b, off, len) : -1;
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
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
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

	private static boolean initialized;

	static {
		if (!isUninitialized()) setInitialized(true);
	}

	public static void setInitialized(boolean initialized) {
		GatedInputStream.initialized = initialized;
	}

	public static boolean isInitialized() {
		return GatedInputStream.initialized;
	}

	public static boolean isUninitialized() {
		return !GatedInputStream.isInitialized();
	}

    private static IOException passThrough(IOException failure) {
        return failure;
    }

}

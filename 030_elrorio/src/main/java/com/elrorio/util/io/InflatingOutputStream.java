package com.elrorio.util.io;

import com.elrorio.util.IoSupport;
import com.elrorio.util.Validation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingOutputStream
extends OutputStream {
    private static final int BUFFER_SIZE = 512;
    private static final int MIN_CHUNK = 1;
    private final OutputStream out;
    private final Inflater inflater;
    private final byte[] outBuffer;
    private final byte[] singleByte;
    private boolean closed;
    private static final String[] TEXT;

    // Unmasks the stored texts.
    static {
        String[] masked = new String[]{"", ""};
        TEXT = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            TEXT[index] = new String(chars).intern();
        }
    }

    public InflatingOutputStream(OutputStream out, Inflater inflater, int bufferSize) {
        Validation.checkNotNull(out);
        this.out = out;
        Validation.checkNotNull(inflater);
        this.inflater = inflater;
        this.outBuffer = new byte[bufferSize];
        this.singleByte = new byte[1];
    }

    public InflatingOutputStream(OutputStream out, Inflater inflater) {
        this(out, inflater, 512);
    }

    public InflatingOutputStream(OutputStream out) {
        this(out, new Inflater());
    }

    @Override
    public void close() throws IOException {
        if (PropertiesResource.mode == 0) {
            if (this.closed) {
                return;
            }
            try {
                this.flush();
            }
            catch (Throwable throwable) {
                IoSupport.closeQuietly(this.out);
                this.closed = true;
                throw throwable;
            }
        }
        try {
            this.inflater.end();
        }
        catch (Throwable throwable) {
            IoSupport.closeQuietly(this.out);
            this.closed = true;
            throw throwable;
        }
        IoSupport.closeQuietly(this.out);
        this.closed = true;
    }

    @Override
    public void flush() throws IOException {
        int flag = PropertiesResource.mode;
        this.ensureOpen();
        boolean finished = this.inflater.finished();
        if (flag == 0 && finished) {
            return;
        }
        try {
            while (!this.inflater.finished() && !this.inflater.needsInput()) {
                int read = this.inflater.inflate(this.outBuffer, 0, this.outBuffer.length);
                if (read < 1) break;
                this.out.write(this.outBuffer, 0, read);
            }
        }
        catch (DataFormatException e) {
            throw IoSupport.toIOException(e);
        }
        this.out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        this.singleByte[0] = (byte)b;
        this.write(this.singleByte, 0, 1);
    }

    @Override
    public void write(byte[] value, int offset, int length) throws IOException {
        this.ensureOpen();
        try {
            while (true) {
                if (this.inflater.needsInput()) {
                    if (length < 1) return;
                    int chunk = Math.min(length, 512);
                    this.inflater.setInput(value, offset, chunk);
                    offset += chunk;
                    length -= chunk;
                }
                int output;
                while ((output = this.inflater.inflate(this.outBuffer, 0, this.outBuffer.length)) > 0) {
                    this.out.write(this.outBuffer, 0, output);
                }
                if (this.inflater.finished()) return;
                if (this.inflater.needsDictionary()) {
                    throw new IOException(TEXT[0]);
                }
            }
        }
        catch (DataFormatException e) {
            throw IoSupport.toIOException(e);
        }
    }

    private void ensureOpen() throws IOException {
        if (!this.closed) return;
        throw new IOException(TEXT[1]);
    }
}

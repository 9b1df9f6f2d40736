package com.elrorio.inet;

import com.elrorio.inet.protocol.StreamTransfer;
import com.elrorio.inet.protocol.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StreamCopier implements StreamTransfer {

    private static final int DEFAULT_CHUNK_SIZE = 1024;
    private static final int DEFAULT_BUFFER_SIZE = 8092;
    private static final String[] strings = new String[2];

    private final int chunkSize;
    private final int bufferSize;
    private final boolean compressed;

    public StreamCopier(int bufferSize, int chunkSize, boolean compressed) {
        Assert.greater(bufferSize, 0L, strings[0]);
        this.bufferSize = bufferSize;
        Assert.greater(chunkSize, 0L, strings[1]);
        this.chunkSize = chunkSize;
        this.compressed = compressed;
    }

    public StreamCopier(boolean compressed) {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE, compressed);
    }

    public StreamCopier() {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE, false);
    }

    public boolean supportsProgress() {
        return true;
    }

    public void copy(InputStream in, OutputStream out, TransferListener observer) {
        Throwable failure = null;
        long total = 0;
        try {
            in = wrapInput(in, false);
            OutputStream output = wrapOutput(out, compressed);
            byte[] buffer = new byte[chunkSize];
            int read;
            while ((read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                total += read;
                observer.dataTransferred(this, read, total);
            }
            finishOutput(output);
        }
        catch (Throwable t) {
            failure = t;
        }
        finally {
            IOTools.close(in);
            observer.transferCompleted(this, total, failure);
        }
    }

    public void copyTransformed(InputStream in, OutputStream out, TransferListener observer) {
        Throwable failure = null;
        long total = 0;
        try {
            InputStream input = wrapInput(in, compressed);
            out = wrapOutput(out, false);
            byte[] buffer = new byte[chunkSize];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                observer.dataTransferred(this, read, total);
            }
            out.flush();
        }
        catch (Throwable t) {
            failure = t;
        }
        finally {
            IOTools.close(out);
            observer.transferCompleted(this, total, failure);
        }
    }

    private InputStream wrapInput(InputStream in, boolean compression) {
        in = new BufferedInputStream(in, bufferSize);
        if (compression) {
            in = new InflaterInputStream(in);
        }
        return in;
    }

    private OutputStream wrapOutput(OutputStream out, boolean compression) {
        out = new BufferedOutputStream(out, bufferSize);
        if (compression) {
            out = new DeflaterOutputStream(out);
        }
        return out;
    }

    private void finishOutput(OutputStream out) throws IOException {
        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream) out).finish();
        }
        out.flush();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        char[] chars = data;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 119;
                case 1 -> 24;
                case 2 -> 4;
                case 3 -> 38;
                default -> 74;
            };
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
    }
}

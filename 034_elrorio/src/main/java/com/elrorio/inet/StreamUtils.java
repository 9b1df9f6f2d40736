package com.elrorio.inet;

import com.elrorio.ByteSink;
import com.elrorio.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class StreamUtils {
    private static final int bufferSize = 8192;

    public static long checksum(InputStream is, long cb) throws IOException {
        CheckedInputStream ckis = new CheckedInputStream(is, new CRC32());
        byte[] buf = new byte[8192];
        long cbChunk = (long)buf.length > cb ? cb : (long)buf.length;

        int read;
        while((read = ckis.read(buf, 0, (int)cbChunk)) != -1 && cb > 0L) {
            cb -= (long)read;
            cbChunk = (long)buf.length > cb ? cb : (long)buf.length;
        }

        return ckis.getChecksum().getValue();
    }

    public static byte[] readBytes(InputStream is, long cb) throws IOException {
        return readWithSink(is, cb, new Config());
    }

    public static byte[] readWithSink(InputStream is, long cb, ByteSink sink) throws IOException {
        byte[] buf = new byte[8192];
        long cbChunk = (long)buf.length > cb ? cb : (long)buf.length;

        int read;
        while((read = is.read(buf, 0, (int)cbChunk)) != -1 && cb > 0L) {
            cb -= (long)read;
            sink.write(buf, 0, read);
            cbChunk = (long)buf.length > cb ? cb : (long)buf.length;
        }

        return sink.getResult();
    }
}

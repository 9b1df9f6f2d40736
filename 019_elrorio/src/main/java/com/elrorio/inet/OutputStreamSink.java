/*
 * Byte sink that passes each range straight to an OutputStream, and closes it through
 * IoUtils.closeQuietly so close declares no IOException.
 */
package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

import static com.elrorio.util.Checks.checkNotNull;

public class OutputStreamSink implements ByteSink {

    private final OutputStream out;

    public OutputStreamSink(OutputStream out) {
        checkNotNull(out);
        this.out = out;
    }

    @Override public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    @Override public void close() {
        IoUtils.closeQuietly(out);
    }
}

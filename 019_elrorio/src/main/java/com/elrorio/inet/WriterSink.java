/*
 * Byte sink that turns each written range into US-ASCII text and passes it to a Writer; ranges are
 * decoded one at a time, and bytes outside ASCII become replacement characters.
 */
package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import static com.elrorio.util.Checks.checkNotNull;

public class WriterSink implements ByteSink {

    private final Writer writer;

    public WriterSink(Writer writer) {
        checkNotNull(writer);

        this.writer = writer;
    }

    @Override public void write(byte[] data, int offset, int length) throws IOException {
        writer.write(new String(data, offset, length, StandardCharsets.US_ASCII));
    }

    @Override public void close() {
        IoUtils.closeQuietly(writer);
    }
}

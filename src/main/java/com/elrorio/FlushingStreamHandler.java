/*
 * Logging handler that flushes after each record it publishes, so the output appears at once
 * instead of waiting in the handler's buffer. Without a formatter it uses LineFormatter, and
 * getOutput returns the stream given at construction.
 */
package com.elrorio;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class FlushingStreamHandler extends StreamHandler {

    private final OutputStream output;

    public FlushingStreamHandler(final OutputStream output, final Formatter formatter) {
        super(output, formatter);
        this.output = output;
    }

    public FlushingStreamHandler(final OutputStream output) {
        this(output, new LineFormatter());
    }

    @Override
    public void publish(final LogRecord record) {
        if (isLoggable(record)) {
            super.publish(record);
            flush();
        }
    }

    public OutputStream getOutput() {
        return output;
    }
}

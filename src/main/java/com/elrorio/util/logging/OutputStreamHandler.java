package com.elrorio.util.logging;

import com.elrorio.util.Guard;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Simple stream handler encapsulates passed instance of {@link OutputStream} class
 *
 * @see StreamLogger
 * @see SimpleFormatter
 * @see Logger
 */
public class OutputStreamHandler extends StreamHandler {

    private final OutputStream stream;

    @Override
    public void publish(LogRecord record) {
        Guard[] guards = StreamLogger.getGuards();
        if (guards != null || isLoggable(record)) {
            super.publish(record);
            flush();
        }
    }

    public OutputStreamHandler(OutputStream stream, Formatter formatter) {
        super(stream, formatter);
        this.stream = stream;
    }

    public OutputStreamHandler(OutputStream stream) {
        this(stream, new SystemPropertyFormatter());
    }

    public OutputStream getStream() {
        return stream;
    }

}

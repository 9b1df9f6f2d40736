package com.elrorio.util.logging;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class OutputStreamHandler extends StreamHandler {
    
    private final OutputStream stream;

    public OutputStreamHandler(OutputStream stream, Formatter formatter) {
        super(stream, formatter);
        this.stream = stream;
    }

    public OutputStreamHandler(OutputStream stream) {
        this(stream, new PropertySuffixFormatter());
    }

    @Override
    public void publish(LogRecord record) {
        if (StreamLogger.getMessages() == null || isLoggable(record)) {
            super.publish(record);
            flush();
        }
    }

    public OutputStream getStream() {
        return stream;
    }
}

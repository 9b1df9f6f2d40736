package com.elrorio.util.log;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class StreamLogHandler extends StreamHandler {
    private final OutputStream stream;

    public StreamLogHandler(OutputStream out, Formatter formatter) {
        super(out, formatter);
        stream = out;
        setLevel(Level.ALL);
    }

    @Override
    public void publish(LogRecord record) {
        if (isLoggable(record)) {
            super.publish(record);
            flush();
        }
    }

    @Override
    public synchronized void close() throws SecurityException {
        if (stream != System.out)
            super.close();
    }

    public OutputStream getStream() {
        return stream;
    }
}

package com.elrorio.util.log;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class StreamLogHandler extends StreamHandler {

    private final OutputStream stream;

    public StreamLogHandler(OutputStream os, Formatter formatter) {
        super(os, formatter);
        stream = os;
        setLevel(Level.ALL);
    }

    // override this method to ensure report is flushed after each log
    @Override
    public void publish(LogRecord record) {
        if (isLoggable(record)) {
            super.publish(record);
            flush();
        }
    }

    @Override
    public synchronized void close() throws SecurityException {
        if (stream != System.out) {
            super.close();
        }
    }

    public OutputStream getStream() {
        return stream;
    }
}

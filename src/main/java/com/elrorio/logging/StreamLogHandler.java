package com.elrorio.logging;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class StreamLogHandler extends StreamHandler {

    public StreamLogHandler(OutputStream os) {
        super(os, new PlainFormatter());
    }

    public StreamLogHandler(OutputStream os, Formatter formatter) {
        super(os, formatter);
    }

    @Override
    public void publish(LogRecord record) {
        // should not publish if not loggable
        if (this.isLoggable(record)) {
            super.publish(record);
            this.flush();
        }

    }
}

package com.elrorio;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class StreamLogHandler extends StreamHandler {
    private final OutputStream output;

    public StreamLogHandler(OutputStream output, Formatter formatter) {
        super(output, formatter);
        this.output = output;
        setLevel(Level.ALL);
    }

    @Override
    public void publish(LogRecord record) {
        if(isLoggable(record)){
            super.publish(record);
            flush();
        }
    }

    @Override
    public synchronized void close() throws SecurityException {
        if(output != System.out){
            super.close();
        }
    }

    public OutputStream getOutput() {
        return output;
    }
}

package com.elrorio.util.logging;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class SafeStreamHandler extends StreamHandler {
    
    private final OutputStream stream;
    
    public SafeStreamHandler(OutputStream stream, Formatter formatter) {
        super(stream, formatter);
        this.stream = stream;
        setLevel(Level.ALL);
    }

    @Override
    public void publish(LogRecord record) {
        Message[] messages = StreamLogger.getMessages();
        if ((messages == null) || isLoggable(record)) {
            super.publish(record);
            flush();
        }
    }

    @Override
    public synchronized void close() throws SecurityException {
        Message[] messages = StreamLogger.getMessages();
        if (messages == null || stream != System.out) {
            super.close();
        }
    }

    public OutputStream getStream() {
        return stream;
    }
}

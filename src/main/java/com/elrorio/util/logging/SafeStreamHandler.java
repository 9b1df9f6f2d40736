package com.elrorio.util.logging;

import com.elrorio.util.Guard;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Simple stream handler encapsulates passed instance of {@link OutputStream} class
 *
 * @see StreamLogger
 * @see SimpleFormatter
 * @see Logger
 */
public class SafeStreamHandler extends StreamHandler {

    private final OutputStream stream;

    @Override
    public void publish(LogRecord record) {
        try {
            Guard[] guards = StreamLogger.getGuards();
            if (guards != null || isLoggable(record)) {
                super.publish(record);
                flush();
            }
        } catch (SecurityException se) {
            throw passThrough(se);
        }
    }

    @Override
    public synchronized void close() throws SecurityException {
        try {
            Guard[] guards = StreamLogger.getGuards();
            // System.out is left open
            if (guards != null || stream != System.out)
                super.close();
        } catch (SecurityException se1) {
            throw passThrough(se1);
        }
    }

    private static SecurityException passThrough(SecurityException se){
        throw se;
    }

    public SafeStreamHandler(OutputStream stream, Formatter formatter) {
        super(stream, formatter);
        this.stream = stream;
        setLevel(Level.ALL);
    }

    public OutputStream getStream() {
        return stream;
    }

}

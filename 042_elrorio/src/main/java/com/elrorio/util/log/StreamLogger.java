package com.elrorio.util.log;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Logger which outputs to an outputstream.
 */
public class StreamLogger extends Logger {

    private StreamLogHandler handler;

    public static StreamLogger createConsoleLogger(Level level) {
        return new StreamLogger(
            new StreamLogHandler(System.out, new SimpleFormatter()),
            level
        );
    }

    public static StreamLogger createFileLogger(File file, Level level) throws Exception {
        return new StreamLogger(
            new StreamLogHandler(new FileOutputStream(file, true), new SimpleFormatter()),
            level
        );
    }

    public static StreamLogger createFileLogger(Path path, Level level) throws Exception {
        return createFileLogger(path.toFile(), level);
    }

    public StreamLogger(StreamLogHandler handler, Level level) {
        super(UUID.randomUUID().toString(), null);
        removeInheritedHandlers();
        super.addHandler(handler);
        this.handler = handler;
        this.setLevel(level);
    }

    // suppress other handlers for specialized logger
    @Override
    public void addHandler(Handler h) throws SecurityException {}

    // the own handler cannot be removed from outside
    @Override
    public void removeHandler(Handler h) throws SecurityException {}

    // the handler always follows the level of the logger
    @Override
    public void setLevel(Level level) throws SecurityException {
        super.setLevel(level);
        handler.setLevel(level);
    }

    public void setStream(OutputStream stream) {
        String[] strings = LogConfig.getStrings();
        Preconditions.requireNonNull(stream);
        handler.close();
        super.removeHandler(handler);
        handler = new StreamLogHandler(stream, new SimpleFormatter());
        handler.setLevel(
            getLevel() != null ? getLevel() : Level.OFF
        );
        super.addHandler(handler);
        if (strings == null) {
            Preconditions.setMessage("");
        }
    }

    public OutputStream getStream() {
        return handler.getStream();
    }

    public void closeStream() {
        StreamUtils.closeQuietly(getStream());
    }

    private void removeInheritedHandlers() {
        for (Handler h : getHandlers()) {
            super.removeHandler(h);
        }
        setUseParentHandlers(false);
    }

}

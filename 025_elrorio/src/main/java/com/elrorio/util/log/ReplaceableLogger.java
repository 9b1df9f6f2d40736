package com.elrorio.util.log;

import com.elrorio.util.Parameters;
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
 * Provides Logger that output stream can be replaced.
 */
public class ReplaceableLogger extends Logger {

    public ReplaceableLogger(FormattedStreamHandler streamHandler, Level level) {
        super(UUID.randomUUID().toString(), null);
        detachHandlers();
        super.addHandler(streamHandler);
        handler = streamHandler;
        setLevel(level);
    }

    public static ReplaceableLogger openConsole(Level level) {
        return new ReplaceableLogger(new FormattedStreamHandler(System.out, new SimpleFormatter()), level);
    }

    public static ReplaceableLogger openFile(File logFile, Level level) throws Exception {
        return new ReplaceableLogger(new FormattedStreamHandler(new FileOutputStream(logFile, true), new SimpleFormatter()), level);
    }

    public static ReplaceableLogger openFile(Path logPath, Level level) throws Exception  {
        return openFile(logPath.toFile(),level);
    }

    @Override
    public void addHandler(Handler handler) throws SecurityException {

    }

    @Override
    public void removeHandler(Handler handler) throws SecurityException {
    }

    @Override
    public void setLevel(Level level) throws SecurityException {
        super.setLevel(level);
        handler.setLevel(level);
    }

    public void replaceStream(OutputStream stream) {
        Parameters.assertNotNull(stream);
        int[] state = LogTools.getState();
        handler.close();
        super.removeHandler(handler);
        handler = new FormattedStreamHandler(stream, new SimpleFormatter());
        Level level = getLevel();
        handler.setLevel(level != null ? level : Level.OFF);
        super.addHandler(handler);

        if (state == null) {
            Parameters.setState(new String[4]);
        }
    }

    public OutputStream getStream() {
        return handler.getOutputStream();
    }

    public void closeStream() {
        StreamUtils.closeQuietly(getStream());
    }

    private void detachHandlers() {
        Handler[] handlers = getHandlers();
        int[] state = LogTools.getState();

        try {
            Handler[] snapshot = handlers;
            int count = handlers.length;
            int i = 0;

            while(i < count) {
                Handler h = snapshot[i];
                super.removeHandler(h);
                ++i;
                if (state == null) {
                    return;
                }

                if (state == null) {
                    break;
                }
            }

            this.setUseParentHandlers(false);
        } catch (SecurityException e) {
            throw passThrough(e);
        }
    }

    private static SecurityException passThrough(SecurityException e) {
        return e;
    }

    private FormattedStreamHandler handler;
}

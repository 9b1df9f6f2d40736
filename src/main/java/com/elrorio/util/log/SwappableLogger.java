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

public class SwappableLogger extends Logger {
    private StreamLogHandler handler;

    public static SwappableLogger createConsoleLogger(Level level) {
        return new SwappableLogger(new StreamLogHandler(System.out, new SimpleFormatter()), level);
    }

    public static SwappableLogger createFileLogger(File file, Level l) throws Exception {
        return new SwappableLogger(new StreamLogHandler(new FileOutputStream(file, true), new SimpleFormatter()), l);
    }

    public static SwappableLogger createPathLogger(Path path, Level l) throws Exception {
        return createFileLogger(path.toFile(), l);
    }

    public SwappableLogger(StreamLogHandler handler, Level l) {
        super(UUID.randomUUID().toString(), null);
        removeHandlers();
        super.addHandler(handler);
        this.handler = handler;
        setLevel(l);
    }

    @Override
    public void addHandler(Handler handler) throws SecurityException {
    }

    @Override
    public void removeHandler(Handler handler) throws SecurityException {
    }

    @Override
    public void setLevel(Level newLevel) throws SecurityException {
        super.setLevel(newLevel);
        handler.setLevel(newLevel);
    }

    public void redirectOutput(OutputStream os) {
        Parameters.assertNotNull(os);
        handler.close();
        String scopeCopy = LogTools.getScope();
        super.removeHandler(handler);
        handler = new StreamLogHandler(os, new SimpleFormatter());
        Level level = getLevel();
        handler.setLevel(level != null ? level : Level.OFF);
        super.addHandler(handler);
        if (scopeCopy == null)
            Parameters.setMarker(new int[5]);
    }

    public OutputStream getOutputStream() {
        return handler.getStream();
    }

    public void closeOutput() {
        StreamUtils.closeQuietly(getOutputStream());
    }

    private void removeHandlers() {
        Handler handlers[] = getHandlers();
        String scopeCopy = LogTools.getScope();
        for (int wrappedHandler = 0, handlersLength = handlers.length; wrappedHandler < handlersLength; wrappedHandler++) {
            Handler handler = handlers[wrappedHandler];
            super.removeHandler(handler);
            if (scopeCopy == null)
                return;
        }
        setUseParentHandlers(false);
    }
}

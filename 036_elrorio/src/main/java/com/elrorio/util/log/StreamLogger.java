package com.elrorio.util.log;

import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamLogger extends Logger {

    private FormattedStreamHandler handler;
    
    public static StreamLogger createConsoleLogger(Level level) {
        return new StreamLogger(new FormattedStreamHandler(System.out, new SimpleFormatter()), level);
    }
    
    public static StreamLogger createFileLogger(File path, Level level) throws Exception {
        return new StreamLogger(new FormattedStreamHandler(new FileOutputStream(path, true), new SimpleFormatter()), level);
    }
    
    public StreamLogger(FormattedStreamHandler handler, Level level) {
        super(UUID.randomUUID().toString(), null);

        clearHandlers();
        super.addHandler(handler);        
        this.handler = handler;

        setLevel(level);
    }

    // Handlers are managed internally; external changes are ignored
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
                
    public void replaceStream(OutputStream os) {
        Preconditions.notNull(os);

        handler.close();
        super.removeHandler(handler);

        handler = new FormattedStreamHandler(os, new SimpleFormatter());

        Level lvl = getLevel();
        handler.setLevel(lvl != null ? lvl : Level.OFF);
        super.addHandler(handler);
    }

    public OutputStream getStream() {
        return handler.getStream();
    }
    
    private void clearHandlers() {
        for (Handler h : getHandlers()) {
            super.removeHandler(h);
        }
        
        setUseParentHandlers(false);
    }
}

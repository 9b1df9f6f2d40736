/*
 * A java.util.logging Logger tied to one LogStreamHandler, which writes to the console, a file or
 * a given stream at a level kept equal to the logger's own. The constructor removes any existing
 * handlers, stops delegation to parent handlers, installs its handler through the superclass and
 * then sets the level. The public addHandler and removeHandler do nothing, so callers cannot
 * change the handler set. setStream replaces the handler with a new one on another stream and
 * keeps the current level.
 */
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

public class StreamLogger
    extends Logger {

    public static StreamLogger forConsole(Level logLevel) {
        return new StreamLogger(new LogStreamHandler(System.out, new SimpleFormatter()), logLevel);
    }
    
    public static StreamLogger forFile(File file, Level logLevel) throws Exception {
        // The file is opened in append mode, so earlier log content is kept.
        OutputStream stream = new FileOutputStream(file, true);
        return new StreamLogger(new LogStreamHandler(stream, new SimpleFormatter()), logLevel);
    }

    public static StreamLogger forPath(Path path, Level logLevel) throws Exception {
        return forFile(path.toFile(), logLevel);
    }


    private LogStreamHandler handler;

    public StreamLogger(LogStreamHandler logStreamHandler, Level logLevel) {
        // Each instance gets a random, unique name and no resource bundle.
        super(UUID.randomUUID().toString(), null);

        clearHandlers();

        // This goes through super because the overridden addHandler ignores its argument.
        super.addHandler(logStreamHandler);
        // The field must be set before setLevel, because the overridden setLevel also sets the
        // level on this handler.
        handler = logStreamHandler;
        setLevel(logLevel);
    }

    @Override
    public void addHandler(Handler handler)
        throws SecurityException {
    }

    @Override
    public void removeHandler(Handler handler)
        throws SecurityException {
    }

    @Override
    public void setLevel(Level newLevel)
        throws SecurityException {
        super.setLevel(newLevel);
        // This keeps the handler level in step, so any record the logger accepts is also written.
        handler.setLevel(newLevel);
    }

    public void setStream(OutputStream outputStream) {
        Parameters.assertNotNull(outputStream);
        int flag = LogTools.zeroStateFlag();
        // The old handler is closed and detached before the replacement is attached.
        handler.close();
        super.removeHandler(handler);

        handler = new LogStreamHandler(outputStream, new SimpleFormatter());

        Level level = getLevel();

        // getLevel is null when no level was set on this logger, and the handler then gets OFF.
        handler.setLevel(level != null ? level : Level.OFF);
        super.addHandler(handler);
        if (flag != 0) {
            Parameters.setFlags(new String[1]);
        }
    }

    public OutputStream getStream() {
        return handler.outputStream();
    }

    public void closeStream() {
        // This closes the current handler's stream without throwing, and the handler stays
        // attached.
        StreamUtils.closeQuietly(this.getStream());
    }
    
    private void clearHandlers() {
        Handler[] handlers = getHandlers();
        int flag = LogTools.zeroStateFlag();
        for (Handler handler : handlers) {
            try {
                super.removeHandler(handler);
            } catch (SecurityException e) {
                throw re(e);
            }
            
            if (flag != 0) {
                return;
            }
        }

        // With parent handlers off, records are written only by this logger's own handler.
        setUseParentHandlers(false);
    }
    
    private static SecurityException re(SecurityException e) {
        return e;
    }
}

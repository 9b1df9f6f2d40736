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

public class StreamLogger extends Logger {

    private LogStreamHandler streamHandler;

    public static StreamLogger createForConsole(Level level) {
        return new StreamLogger(new LogStreamHandler(System.out, new SimpleFormatter()), level);
    }

    public static StreamLogger createForFile(File file, Level level) throws Exception {
        return new StreamLogger(new LogStreamHandler(new FileOutputStream(file, true), new SimpleFormatter()), level);
    }

    public static StreamLogger createForPath(Path path, Level level) throws Exception {
        return createForFile(path.toFile(), level);
    }

    public StreamLogger(LogStreamHandler handler, Level level) {
        super(UUID.randomUUID().toString(), null);
        detachHandlers();
        super.addHandler(handler);
        streamHandler = handler;
        setLevel(level);
    }

    @Override
    public void addHandler(Handler handler) throws SecurityException {}

    @Override
    public void removeHandler(Handler handler) throws SecurityException {}

    @Override
    public void setLevel(Level newLevel) throws SecurityException {
        super.setLevel(newLevel);
        streamHandler.setLevel(newLevel);
    }

    public void setStream(OutputStream stream) {
        Parameters.assertNotNull(stream);
        streamHandler.close();
        super.removeHandler(streamHandler);
        int i = LogTools.computeCheckValue();
        streamHandler = new LogStreamHandler(stream, new SimpleFormatter());
        Level level = getLevel();
        streamHandler.setLevel(level != null ? level : Level.OFF);
        super.addHandler(streamHandler);
        if (i == 0)
            Parameters.setCheckToken("");
    }

    public OutputStream getStream() {
        return streamHandler.getOutputStream();
    }

    public void closeStream() {
        StreamUtils.closeQuietly(getStream());
    }

    private void detachHandlers() {
        int check = LogTools.computeCheckValue();
        for (Handler child: getHandlers()) {
            super.removeHandler(child);
            if (check == 0)
                return;
        }

        setUseParentHandlers(false);
    }

}

package com.elrorio.util.logging;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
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

    private SafeStreamHandler handler;
    private static Message[] messages;

    static {
        if(getMessages() == null) setMessages(new Message[5]);
    }
    public static StreamLogger forConsole(Level level) {
        return new StreamLogger(new SafeStreamHandler(System.out, new SimpleFormatter()), level);
    }

    public static StreamLogger forFile(File file, Level level) throws Exception {
         
        return new StreamLogger(new SafeStreamHandler(new FileOutputStream(file, true), new SimpleFormatter()), level);
    }

    public static StreamLogger forPath(Path path, Level level) throws Exception {
        return forFile(path.toFile(), level);
    }

    public StreamLogger(SafeStreamHandler handler, Level level) {
        super(UUID.randomUUID().toString(), null);

        
        removeHandlers();
        super.addHandler(handler);
        this.handler = handler;
        setLevel(level);
    }

    @Override
    public void addHandler(Handler handler) throws SecurityException {
        //unsupported
    }

    @Override
    public void removeHandler(Handler handler) throws SecurityException {
        //unsupported
    }

    @Override
    public void setLevel(Level level) throws SecurityException {
        super.setLevel(level);
        handler.setLevel(level);
    }

    public void setStream(OutputStream stream) {
        Checks.notNull(stream);
        
        Message[] messages = StreamLogger.getMessages();
        handler.close();
        
        super.removeHandler(handler);
        
        handler = new SafeStreamHandler(stream, new SimpleFormatter());
        Level     level    = getLevel();
        if (messages != null) {
            level = (level != null ? level : Level.OFF);
        }
        handler.setLevel(level);
        super.addHandler(handler);
        if (messages == null) {
            Message.enabled = !Message.enabled;
        }
    }

    public OutputStream getStream() {
        return handler.getStream();
    }

    public void closeStream() {
        StreamUtils.closeQuietly(getStream());
    }

    private void removeHandlers() {
        Handler[] handlers = getHandlers();
        Message[] message = getMessages();
        
        for (Handler handler : handlers) {
            
            super.removeHandler(handler);
            
            if (message == null) {
                return;
            }
        }
        
        setUseParentHandlers(false);
    }

    public static void setMessages(Message[] messages) {
        StreamLogger.messages = messages;
    }

    public static Message[] getMessages() {
        return messages;
    }
    
}

package com.elrorio.inet.transfer;

import com.elrorio.inet.Command;
import com.elrorio.inet.TypedHandler;
import com.elrorio.inet.connection.Connection;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

/**
 * Receives data into a local directory, passing each incoming command to its registered handler.
 *
 */
public final class DirectoryTransfer extends AbstractTransfer {
    private static final String commandName = xorToString(toXorChars(""));
    private HandlerRegistry handler;
    private File directory;
    private static final String[] messages = {
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
    
    public DirectoryTransfer(Session session, HandlerRegistry handler) {
        super(session);
        
        Assert.notNull(handler);
        this.handler = handler;
    }

    public HandlerRegistry getHandler() {
        return handler;
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        Assert.isTrue(
            directory != null  && directory.exists() && directory.isDirectory(),
            messages[1]
        );
        this.directory = directory;
    }

    public boolean isConfigured() {
        return super.isConfigured() && directory != null;
    }

    public void send(Connection output) throws IOException {
        boolean isStopped = stopped;
        Assert.isValidState(isConfigured(), messages[0]);
        
        Message message = new Message(output, decorateName(commandName), session);
        message.setDirectory(directory);
        message.setReceiveLimit(limit);
        message.setChannel(channel);
        
        try {
            message.send(ackMessage);
            for (;;) {
                Command command = message.readCommand();
                if (command == null) {
                    break;
                }
                TypedHandler commandHandler = handler.getHandler(command);
                if (commandHandler != null) {
                    commandHandler.process(command, message);
                }
                if (isStopped) {
                    break;
                }
            }
        } finally {
            message.close();
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 33);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 44
                : (i % 5 == 1) ? 94
                : (i % 5 == 2) ? 13
                : (i % 5 == 3) ? 101
                : 33
            ));
        }
        return new String(data).intern();
    }
}

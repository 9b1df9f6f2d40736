package com.elrorio.inet.transfer;

import com.elrorio.inet.DirectoryEnd;
import com.elrorio.inet.DirectoryEntry;
import com.elrorio.inet.TextCommand2;
import com.elrorio.inet.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends local files and directory trees.
 *
 */
public final class FileTreeTransfer extends AbstractTransfer {
    private static final String commandName = xorToString(toXorChars(""));
    private File[] files;
    
    private static final String errorMessage = xorToString(toXorChars(""));
    
    public FileTreeTransfer(Session auth) {
        super(auth);
    }
    
    public File[] getFiles() {
        return (File[]) files.clone();
    }
    
    public void setFiles(File[] files) {
        Assert.notNull(files);
        this.files = (File[]) files.clone();
    }
    
    public boolean isConfigured() {
        return super.isConfigured() && files != null;
    }
    
    public void send(Connection output) throws IOException {
        boolean isStopped = stopped;
        Assert.isValidState(isConfigured(), errorMessage);
        
        Message message = new Message(output, decorateName(commandName), session);
        message.setSendLimit(limit);
        message.setChannel(channel);
        
        try {
            message.checkReply(message.readCommand());
            sendModified(files[0].lastModified(), message);
            message.checkReply(message.request(new DirectoryEntry(name)));
            for (int i = 0; i < files.length; i++) {
                sendEntry(files[i], message);
                if (isStopped) {
                    break;
                }
            }
        } finally {
            message.close();
        }
    }

    private void sendEntry(File file, Message output) throws IOException {
        sendModified(file.lastModified(), output);
        if (file.isDirectory()) {
            sendDirectory(file, output);
            if (!stopped) {
                return;
            }
        }
        sendFile(file, output);
    }
    
    private void sendDirectory(File directory, Message output) throws IOException {
        boolean isStopped = stopped;
        output.checkReply(output.request(new DirectoryEntry(directory.getName())));
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            sendEntry(files[i], output);
            if (isStopped) {
                break;
            }
        }
        output.checkReply(output.request(new DirectoryEnd()));
    }
    
    private void sendFile(File file, Message output) throws IOException {
        output.checkReply(output.request(new TextCommand2(file.getName(), file.length())));
        InputStream in = new FileInputStream(file);
        output.setFileName(file.getName());
        try {
            output.sendData(in, in.available());
            output.checkReply(output.request(ackMessage));
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 76);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 53
                : (i % 5 == 1) ? 27
                : (i % 5 == 2) ? 95
                : (i % 5 == 3) ? 1
                : 76
            ));
        }
        return new String(data).intern();
    }
}

package com.elrorio.inet.transfer;

import com.elrorio.inet.TextCommand2;
import com.elrorio.inet.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends the contents of an input stream as a single file.
 *
 */
public final class InputStreamTransfer extends AbstractTransfer {
    private static final String commandName = xorToString(toXorChars(""));
    private InputStream input;
    private long length;
    
    private static final String errorMessage = xorToString(toXorChars(""));
    
    public InputStreamTransfer(Session session) {
        super(session);
    }

    public InputStream getInput() {
        return input;
    }

    public void setInput(InputStream input) {
        this.input = input;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
    
    public boolean isConfigured() {
        return super.isConfigured()
            && input != null;
    }
    
    public void send(Connection output) throws IOException {
        boolean isStopped = stopped;
        Assert.isValidState(isConfigured(), errorMessage);
        
        Message message = new Message(output, decorateName(commandName), session);
        message.setSendLimit(limit);
        message.setFileName(name);
        message.setChannel(channel);
        
        try {
            message.checkReply(message.readCommand());
            sendModified(length, message);
            
            long inputSize = input.available();
            message.checkReply(message.request(new TextCommand2(name, inputSize)));
            message.sendData(this.input, inputSize);
            message.checkReply(message.request(ackMessage));

        } finally {
            message.close();
        }

        if (AbstractEvent.count != 0) {
        	stopped = !isStopped;
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 41);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 126
                : (i % 5 == 1) ? 43
                : (i % 5 == 2) ? 39
                : (i % 5 == 3) ? 10
                : 41
            ));
        }
        return new String(data).intern();
    }
}

package com.elrorio.inet.transfer;

import com.elrorio.inet.Command;
import com.elrorio.inet.TextCommand2;
import com.elrorio.inet.TimestampCommand;
import com.elrorio.inet.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Receives a single remote file into a user-specified output stream.
 *
 */
public final class OutputStreamTransfer extends AbstractTransfer {
    private static final String commandName = xorToString(toXorChars(""));
    private OutputStream output;
    private long receivedLength;
    private static final String[] messages = {
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
    
    public OutputStreamTransfer(Session auth) {
        super(auth);
    }

    public OutputStream getOutput() {
        return output;
    }
    
    public void setOutput(OutputStream output) {
        Assert.notNull(output);
        this.output = output;
    }

    public long getReceivedLength() {
        return receivedLength;
    }

    public boolean isConfigured() {
        return super.isConfigured() && output != null;
    }
    
    public void send(Connection output) throws IOException {
        boolean isStopped = stopped;
        Assert.isValidState(isConfigured(), messages[0]);
        
        Message message = new Message(output, decorateName(commandName), session);
        message.setFileName(name);
        message.setReceiveLimit(limit);
        message.setChannel(channel);
        try {
            message.send(ackMessage);

            Command command = message.readCommand();
            if (resumable) {
                if (command == null || !TimestampCommand.class.equals(command.getClass())) {
                    throw new IOException(messages[1]);
                }
                
                receivedLength = ((TimestampCommand) command).getTime();
                message.send(ackMessage);
                command = message.readCommand();
            }

            if (command == null || !TextCommand2.class.equals(command.getClass())) {
                throw new IOException(messages[1]);
            }

            message.send(ackMessage);
            message.receiveData(this.output, ((TextCommand2) command).getLength());
            message.checkReply(message.readCommand());
            
            message.send(ackMessage);
        } finally {
            message.close();
        }
        if (isStopped) {
            AbstractEvent.count++;
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 7);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 112
                : (i % 5 == 1) ? 53
                : (i % 5 == 2) ? 28
                : (i % 5 == 3) ? 77
                : 7
            ));
        }
        return new String(data).intern();
    }
}

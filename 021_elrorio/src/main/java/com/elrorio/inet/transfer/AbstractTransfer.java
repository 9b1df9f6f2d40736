package com.elrorio.inet.transfer;

import com.elrorio.inet.Command;
import com.elrorio.inet.DefaultCodec;
import com.elrorio.inet.TimestampCommand;
import com.elrorio.inet.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Provides operation for performing the most common transfer functions.
 *
 */
public abstract class AbstractTransfer {
    protected Session session;
    protected String name;
    protected int limit;
    protected String remoteName;
    protected boolean resumable;
    protected Channel channel;
    protected static final String modeSuffix = xorToString(toXorChars(""));
    protected static final Command ackMessage = new DefaultCodec();
    
    // control flag consulted by the transfer loops
    public static boolean stopped;
    
    private static final String errorMessage = xorToString(toXorChars(""));
    
    protected AbstractTransfer(Session session) {
        Assert.notNull(session);
        this.session = session;
        this.limit = 0;
    }

    public Session getSession() {
        return session;
    }
    
    public String getRemoteName() {
        return remoteName;
    }
    
    public void setRemoteName(String name) {
        Assert.notNull(name);
        this.remoteName = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }
    
    public int getLimit() {
        return limit;
    }
    
    public void setLimit(int maxSize) {
        Assert.isTrue(
            maxSize > 0 || maxSize == 0,
            errorMessage
        );
        this.limit = maxSize;
    }
    
    public boolean isResumable() {
        return resumable;
    }
    
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }
    
    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        Assert.notNull(channel);
        this.channel = channel;
    }

    public boolean isConfigured() {
        return remoteName != null
            && name != null
            && channel != null;
    }

    public abstract void send(Connection output) throws IOException;

    protected String decorateName(String commandName) {
        return commandName + (resumable ? modeSuffix : "")
            + "" + remoteName + name + "";
    }

    protected void sendModified(long date, Message output) throws IOException {
        if (resumable) {
            output.checkReply(output.request(new TimestampCommand(date, date)));
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 112);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 78
                : (i % 5 == 1) ? 4
                : (i % 5 == 2) ? 58
                : (i % 5 == 3) ? 11
                : 112
            ));
        }
        return new String(data).intern();
    }
}

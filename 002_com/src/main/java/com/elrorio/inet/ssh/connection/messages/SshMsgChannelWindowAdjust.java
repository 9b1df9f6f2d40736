/*
 * Models the window-adjust message (number 93): a recipient channel and a count of bytes to add to
 * that channel's window. readFrom and writeTo handle the two 32-bit fields in the same order. At
 * connection level, accept passes the channel number for routing; at channel level, it calls the
 * window-adjust handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelWindowAdjust extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 93;

    private final long recipientChannel;
    /**
     * An increment to the channel's window, not a new absolute size: applying a bytesToAdd of 4096
     * to a window of 1000 gives 5096.
     */
    private final long bytesToAdd;

    public static SshMsgChannelWindowAdjust readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        long bytesToAdd = SshUint32.readLongFrom(inputStream);
        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    /**
     * Both values are stored as given with no range check, so any limit on what is sent is left to
     * the caller and to SshUint32 on writing.
     */
    public SshMsgChannelWindowAdjust(long recipientChannel, long bytesToAdd) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
        SshUint32.writeLongTo(bytesToAdd, outputStream);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getBytesToAdd() {
        return bytesToAdd;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelWindowAdjust(this);
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("SSH_MSG_CHANNEL_WINDOW_ADJUST");
        toString.append(", recipient channel: " + recipientChannel);
        toString.append(", bytes to add: " + bytesToAdd);
        return toString.toString();
    }

}

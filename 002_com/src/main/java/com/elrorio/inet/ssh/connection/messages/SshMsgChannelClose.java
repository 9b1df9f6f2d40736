/*
 * Carries a channel-close notice whose only field is the recipient channel number. writeTo calls
 * Message's writeTo first and then writes that number as a uint32. Routing happens in two steps:
 * the connection dispatcher receives the message keyed by the recipient channel, and the channel's
 * dispatcher then hands it to its close handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>SshMsgChannelClose</code> objects are used to inform the recipient that the channel is no longer used 
 * and will not be accepting further messages.
 */
public class SshMsgChannelClose  extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /**
     * Message number passed to the Message constructor.
     */
    public static final int TYPE = 97;

 
    /**
     * Reads only the recipient channel field and no message type, so the stream must already be
     * positioned at that field.
     */
    public static SshMsgChannelClose readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelClose(recipientChannel);
    }

    /**
     * Held as a long, which covers the full uint32 range read by readLongFrom.
     */
    private final long recipientChannel;

    public SshMsgChannelClose(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }
    
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelClose(this);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SSH_MSG_CHANNEL_CLOSE");
        buffer.append(", recipient channel: " + recipientChannel);
        return buffer.toString();
    }

}

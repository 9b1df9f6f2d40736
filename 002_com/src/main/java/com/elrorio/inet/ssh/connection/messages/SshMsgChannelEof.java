/*
 * Carries an end-of-data notice for one recipient channel, with the channel number as its only
 * field. writeTo writes that number after Message's output, and readFrom reads only that number.
 * Routing happens in two steps: the connection dispatcher receives the message by channel number,
 * then the channel dispatcher hands it to its EOF handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>SshMsgChannelEof</code> objects inform the recipient that no more data from sender will be sent 
 * on the channel.
 */
public class SshMsgChannelEof  extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /**
     * Message number passed to the Message constructor.
     */
    public static final int TYPE = 96;

 
    /**
     * Reads only the recipient channel field; the stream must already be past the message type.
     */
    public static SshMsgChannelEof readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelEof(recipientChannel);
    }

    /**
     * Held as a long so the full uint32 range from readLongFrom fits.
     */
    private final long recipientChannel;

    public SshMsgChannelEof(long recipientChannel) {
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
        dispatcher.onSshMsgChannelEof(this);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SSH_MSG_CHANNEL_EOF");
        buffer.append(", recipient channel: " + recipientChannel);
        return buffer.toString();
    }

}

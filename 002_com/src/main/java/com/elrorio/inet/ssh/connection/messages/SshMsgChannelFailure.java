/*
 * Reports that a channel request was not carried out, naming only the recipient channel. writeTo
 * writes that channel number as a uint32 after Message's output, and readFrom reads it back. The
 * connection dispatcher routes the message by that number, and the channel dispatcher then passes
 * it to its failure handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>SshMsgChannelFailure</code> objects indicate to the requester that channel 
 * request was not performed.
 */
public class SshMsgChannelFailure  extends Message implements ConnectionDispatchable, ChannelDispatchable {

    /**
     * Message number passed to the Message constructor.
     */
    public static final int TYPE = 100;
    

    /**
     * Reads only the recipient channel field, so the stream must be positioned just past the
     * message type.
     */
    public static SshMsgChannelFailure readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelFailure(recipientChannel);
    }

    /**
     * A long covers the whole uint32 range from readLongFrom.
     */
    private final long recipientChannel;

    public SshMsgChannelFailure(long recipientChannel) {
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
        dispatcher.onSshMsgChannelFailure(this);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SSH_MSG_CHANNEL_FAILURE");
        buffer.append(", recipient channel: " + recipientChannel);
        return buffer.toString();
    }

}

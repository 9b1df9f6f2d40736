/*
 * Carries a block of payload bytes addressed to one recipient channel. After Message's own output,
 * writeTo writes the recipient channel as a uint32 and then the payload as an SSH string; readFrom
 * reads these two fields back in the same order. Routing happens in two steps: the connection
 * dispatcher receives the message keyed by channel number, and the channel dispatcher then passes
 * it to its data handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>SshMsgChannelData</code> messages are used to transfer data between the channels.
 */
public class SshMsgChannelData  extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 94;
    

    /**
     * Expects the stream to be positioned just past the message type, at the recipient channel
     * field.
     */
    public static SshMsgChannelData readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        byte[] data = SshString.readByteArrayFrom(in);
        return new SshMsgChannelData(recipientChannel, data);
    }

    private final long recipientChannel;
    /**
     * The array is stored and returned without copying, so a caller that changes it after
     * construction changes what writeTo sends and what getData returns.
     */
    private final byte[] data;

    public SshMsgChannelData(long recipientChannel, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.data = data;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeByteArrayTo(data, out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelData(this);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SSH_MSG_CHANNEL_DATA");
        buffer.append(", recipient channel: " + recipientChannel);
        return buffer.toString();
    }

}

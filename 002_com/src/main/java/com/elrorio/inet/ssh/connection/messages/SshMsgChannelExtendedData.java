/*
 * Carries typed side-band payload for one recipient channel. After Message's output, writeTo
 * writes the recipient channel, then the data type code, each as a uint32, then the payload as an
 * SSH string; readFrom reads the same three fields in that order. Routing happens in two steps:
 * the connection dispatcher receives the message by recipient channel, and the channel dispatcher
 * then passes it to its extended-data handler.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelExtendedData  extends Message implements ConnectionDispatchable, ChannelDispatchable {
    
    public static final int TYPE = 95; 
    /**
     * Data type code for standard-error output. Neither readFrom nor the constructor checks the
     * code, so any uint32 value is accepted and kept.
     */
    public static final int SSH_EXTENDED_DATA_STDERR = 1;

    public static SshMsgChannelExtendedData readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        // The type code is read as a long, like the channel number, so values above the signed int
        // range stay positive.
        long dataTypeCode = SshUint32.readLongFrom(in);
        byte[] data = SshString.readByteArrayFrom(in);
        return new SshMsgChannelExtendedData(recipientChannel, dataTypeCode, data);
    }

    private final long recipientChannel;
    private final long dataTypeCode;
    /**
     * Stored and returned without copying; later changes to the caller's array show up in writeTo
     * and getData.
     */
    private final byte[] data;

    public SshMsgChannelExtendedData(long recipientChannel, long dataTypeCode, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        this.data = data;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(dataTypeCode, out);
        SshString.writeByteArrayTo(data, out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }
    
    public long getDataTypeCode() {
        return dataTypeCode;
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
        dispatcher.onSshMsgChannelExtendedData(this);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SSH_MSG_CHANNEL_EXTENDED_DATA");
        buffer.append(", recipient channel: " + recipientChannel);
        buffer.append(", data type code: " + dataTypeCode);
        return buffer.toString();
    }

}

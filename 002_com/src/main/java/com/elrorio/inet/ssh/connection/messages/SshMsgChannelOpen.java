/*
 * Represents a request to open a new channel: a channel type, the sender's channel id, its window
 * and packet limits, and type-specific data. The data has no length prefix. writeTo appends it raw
 * with out.write, and readFrom takes whatever bytes the stream still reports as available. Unlike
 * the per-channel messages, it only has a connection-level accept with no channel number, because
 * no channel exists on the receiving side yet.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpen extends Message implements ConnectionDispatchable {

    public static final int TYPE = 90;
    
    public static SshMsgChannelOpen readFrom(InputStream in) throws IOException { 
        Assert.notNull(in);
        // The channel type is decoded as US-ASCII, matching the encoding writeTo uses.
        String channelType            = new String(SshString.readByteArrayFrom(in), "US-ASCII");
        long senderChannel            = SshUint32.readLongFrom(in);
        long initialWindowSize        = SshUint32.readLongFrom(in);
        long maxPacketSize            = SshUint32.readLongFrom(in);
        // All bytes the stream reports as available become the data, such as the two host/port
        // pairs TcpChannel encodes. With nothing left, data is an empty array.
        byte[] data                   = new byte[in.available()];
        ReadUtil.read(data, in);
        
        return new SshMsgChannelOpen(channelType, senderChannel, 
                                     initialWindowSize, maxPacketSize, data);
    }

    private final String channelType;
    private final long   senderChannel;
    private final long   initialWindowSize;
    private final long   maxPacketSize;
    private final byte[] data;

    public SshMsgChannelOpen(String channelType,
                             long senderChannel, 
                             long initialWindowSize, 
                             long maxPacketSize, 
                             byte[] data) {
        super(TYPE);
        // Only channelType is checked. For data, SessionClient passes an empty array when it has
        // no type-specific payload.
        Assert.notNull(channelType);
        this.channelType = channelType;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(channelType.getBytes("US-ASCII"), out);
        SshUint32.writeLongTo(senderChannel, out);
        SshUint32.writeLongTo(initialWindowSize, out);
        SshUint32.writeLongTo(maxPacketSize, out);
        // Written without a length prefix, so the receiver can only tell where the data ends from
        // where the message ends.
        out.write(data);
    }

    public String getChannelType() {
        return channelType;
    }
    
    public long getSenderChannel() {
        return senderChannel;
    }
    
    public long getInitialWindowSize() {
        return initialWindowSize;
    }
    
    public long getMaxPacketSize() {
        return maxPacketSize;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelOpen(this);
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SSH_MSG_CHANNEL_OPEN");
        buffer.append(", channel type: " + channelType);
        buffer.append(", senderChannel channel: " + senderChannel);
        buffer.append(", initial window size: " + initialWindowSize);
        buffer.append(", maximum packet size: " + maxPacketSize);
        return buffer.toString();
    }

}

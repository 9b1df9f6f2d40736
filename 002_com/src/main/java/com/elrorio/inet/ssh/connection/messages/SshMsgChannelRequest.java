/*
 * Models a channel request (number 98) carrying a recipient channel, an ASCII request type, a
 * want-reply flag and type-specific trailing bytes that this class keeps opaque. It implements
 * both dispatch interfaces. At connection level, accept hands the dispatcher the recipient channel
 * number along with the message so the dispatcher can pick the channel; at channel level, accept
 * calls the request handler directly. readFrom and writeTo share one field order, and toString
 * omits the trailing bytes.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequest extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 98;

    private final long recipientChannel;
    private final String requestType;
    private final boolean wantReply;
    private final byte[] data;

    public static SshMsgChannelRequest readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        // The request type is decoded as US-ASCII to match the encoding writeTo uses; everything
        // after the flag, sized by available(), becomes the opaque data.
        String requestType = new String(SshString.readByteArrayFrom(inputStream), "US-ASCII");
        boolean wantReply = SshBoolean.readBooleanFrom(inputStream);
        byte[] data = new byte[inputStream.available()];
        ReadUtil.read(data, inputStream);
        return new SshMsgChannelRequest(recipientChannel, requestType, wantReply, data);
    }

    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean wantReply, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.wantReply = wantReply;
        this.data = data;
    }

    /**
     * Convenience constructor for requests with no type-specific payload; the empty array gives
     * writeTo non-null data to write.
     */
    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean wantReply) {
        this(recipientChannel, requestType, wantReply, new byte[0]);
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
        SshString.writeByteArrayTo(requestType.getBytes("US-ASCII"), outputStream);
        SshBoolean.writeBooleanTo(wantReply, outputStream);
        // data must be non-null here; the three-argument constructor supplies an empty array for
        // requests without a payload.
        outputStream.write(data);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public String getRequestType() {
        return requestType;
    }

    public boolean wantReply() {
        return wantReply;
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
        dispatcher.onSshMsgChannelRequest(this);
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("SSH_MSG_CHANNEL_REQUEST");
        toString.append(", recipient channel: " + recipientChannel);
        toString.append(", request type: " + requestType);
        toString.append(", want reply: " + wantReply);
        return toString.toString();
    }

}

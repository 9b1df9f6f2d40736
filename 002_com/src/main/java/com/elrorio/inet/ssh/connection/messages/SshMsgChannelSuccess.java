/*
 * Models the channel success reply (number 99), which carries only the recipient channel number.
 * readFrom reads that one 32-bit field. writeTo delegates to writoTo, which writes the base
 * Message output and then the channel number. The two accept methods route the message either by
 * channel number at connection level or to the success handler at channel level.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccess extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 99;

    private final long recipientChannel;

    public static SshMsgChannelSuccess readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        return new SshMsgChannelSuccess(recipientChannel);
    }

    public SshMsgChannelSuccess(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // Both write methods produce identical bytes; writeTo is the one that overrides the base
        // class, so polymorphic callers reach writoTo through it.
        writoTo(outputStream);
    }

    public void writoTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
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
        dispatcher.onSshMsgChannelSuccess(this);
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("SSH_MSG_CHANNEL_SUCCESS");
        toString.append(", recipient channel: " + recipientChannel);
        return toString.toString();
    }
}

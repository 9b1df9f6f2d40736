/*
 * Represents the channel-open confirmation message (number 91) as an immutable value. readFrom
 * parses four 32-bit fields followed by whatever trailing bytes remain. writeTo emits the base
 * Message output, then the same four fields and the trailing bytes in the same order. accept hands
 * the message straight to the connection-level dispatcher's confirmation handler rather than
 * routing it by channel number, and toString gives a one-line summary that leaves out the trailing
 * data.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenConfirmation extends Message implements ConnectionDispatchable {

    public static final int TYPE = 91;

    private final long recipientChannel;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    private final byte[] data;

    /**
     * Field order must match writeTo exactly. The trailing array is sized from available(), so the
     * stream is expected to hold only this message's payload; a stream reporting 0 yields an empty
     * array rather than an error.
     */
    public static SshMsgChannelOpenConfirmation readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        long senderChannel = SshUint32.readLongFrom(inputStream);
        long initialWindowSize = SshUint32.readLongFrom(inputStream);
        long maxPacketSize = SshUint32.readLongFrom(inputStream);

        byte[] data = new byte[inputStream.available()];
        ReadUtil.read(data, inputStream);

        return new SshMsgChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize, maxPacketSize, data);
    }

    public SshMsgChannelOpenConfirmation(long recipientChannel, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        // The array is kept by reference, not copied, so later changes by the caller show through
        // getData and writeTo.
        this.data = data;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
        SshUint32.writeLongTo(senderChannel, outputStream);
        SshUint32.writeLongTo(initialWindowSize, outputStream);
        SshUint32.writeLongTo(maxPacketSize, outputStream);
        // A null data array is allowed here and simply writes nothing after the four fields.
        if (data != null) outputStream.write(data);
    }

    public long getRecipientChannel() {
        return recipientChannel;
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
        dispatcher.onSshMsgChannelOpenConfirmation(this);
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("SSH_MSG_CHANNEL_OPEN_CONFIRMATION");
        toString.append(", recipient channel: " + recipientChannel);
        toString.append(", sender channnel: " + senderChannel);
        toString.append(", initial window size: " + initialWindowSize);
        toString.append(", maximum packet size: " + maxPacketSize);
        return toString.toString();
    }

}

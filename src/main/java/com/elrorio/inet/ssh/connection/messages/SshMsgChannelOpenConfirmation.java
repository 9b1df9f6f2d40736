/*
 * Holds one channel-open confirmation message with type code 91, which carries two channel
 * numbers, an initial window size, a maximum packet size and any trailing bytes. readFrom parses
 * these fields from a stream and writeTo emits them in the same order after the base Message
 * output, so the two are meant to mirror each other. accept hands the message to a
 * ConnectionMessageDispatcher through its matching callback.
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

    /**
     * Reading starts directly at the recipient channel, so the caller must already have consumed
     * whatever super.writeTo emits ahead of the fields.
     */
    public static SshMsgChannelOpenConfirmation readFrom(InputStream input) throws IOException {
		Assert.notNull(input);
        long recipientChannel = SshUint32.readLongFrom(input);
        long senderChannel = SshUint32.readLongFrom(input);
        long initialWindowSize = SshUint32.readValue(input);
        long maxPacketSize = SshUint32.readLongFrom(input);
        // After the four 32-bit fields, whatever available() reports is taken as the trailing
        // data, so the stream should hold only this message's payload.
        byte[] data = new byte[input.available()];
        ReadUtil.read(data, input);
        return new SshMsgChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize, maxPacketSize, data);
    }

    private final long recipientChannel;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maxPacketSize;
    /**
     * May be null when built through the constructor; writeTo then writes nothing after the four
     * fields.
     */
    private final byte[] data;

    public SshMsgChannelOpenConfirmation(long recipientChannel, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    public void writeTo(OutputStream output) throws IOException {
        // The base Message output goes first, then the fields in the order readFrom expects them.
        super.writeTo(output);
        SshUint32.writeLongTo(recipientChannel, output);
        SshUint32.writeLongTo(senderChannel, output);
        SshUint32.writeLongTo(initialWindowSize, output);
        SshUint32.writeLongTo(maxPacketSize, output);
        if (data != null) output.write(data);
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

    /**
     * Double dispatch: the dispatcher learns the concrete message type without any instanceof
     * checks.
     */
    public void accept(ConnectionMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelOpenConfirmation(this);
    }

    /**
     * Joins the labels from encodedStrings with the four numeric fields; the trailing data is left
     * out.
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[3]);
        sb.append(encodedStrings[4] + recipientChannel);
        sb.append(encodedStrings[2] + senderChannel);
        sb.append(encodedStrings[1] + initialWindowSize);
        sb.append(encodedStrings[0] + maxPacketSize);

        return sb.toString();
    }


    private static final String[] encodedStrings = new String[]{
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars("")),
        /* 2 */ decodeString(decodeChars("")),
        /* 3 */ decodeString(decodeChars("")),
        /* 4 */ decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String x) {
        char[] dc = x.toCharArray();
        if (dc.length < 2) {
            dc[0] = (char) (dc[0] ^ 0x2a);
        }
        return dc;
    }

    /**
     * Each char is XORed with one of five masks, picked by its index mod 5, and the result is
     * interned.
     */
    private static String decodeString(char[] x) {
        for (int i = 0, j = x.length; i < j; i+=1) {
            switch (i % 5) {
                case 0: x[i] = (char) (x[i] ^  (1 + 89));
                    break;
                case 1: x[i] = (char) (x[i] ^  (5 + 82));
                    break;
                case 2: x[i] = (char) (x[i] ^  (7 + 17));
                    break;
                case 3: x[i] = (char) (x[i] ^  (9 + 22));
                    break;
                default: x[i] = (char) (x[i] ^  (6 + 36));
            }
        }
        return new String(x).intern();
    }
}

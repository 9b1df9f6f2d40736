package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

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

    public static SshMsgChannelOpenConfirmation readFrom(InputStream in) throws IOException {
        Checks.requireNonNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        long senderChannel = SshUint32.readLongFrom(in);
        long initialWindowSize = SshUint32.readValue(in);
        long maxPacketSize = SshUint32.readLongFrom(in);
        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);
        return new SshMsgChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize, maxPacketSize, data);
    }

    public SshMsgChannelOpenConfirmation(long recipientChannel, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(senderChannel, out);
        SshUint32.writeLongTo(initialWindowSize, out);
        SshUint32.writeLongTo(maxPacketSize, out);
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

    public void accept(ConnectionMessageDispatcher channelDispatcher) {
        Checks.requireNonNull(channelDispatcher);
        channelDispatcher.onSshMsgChannelOpenConfirmation(this);
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(strings[4]);
        s.append(strings[1] + recipientChannel);
        s.append(strings[3] + senderChannel);
        s.append(strings[2] + initialWindowSize);
        s.append(strings[0] + maxPacketSize);
        return s.toString();
    }

    private static final String[] strings = {
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
    };

    static private char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();

        // strings shorter than two characters get an extra XOR on the first character
        if (c.length < 2) {
            c[0] ^= 98;
                }
        return c;
        }

    // XORs every character with a five-value repeating key
    static private String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 67 :
                    i % 5 == 1 ? 47 :
                    i % 5 == 2 ? 46 :
                    i % 5 == 3 ? 120 :
                    98
                    );
                }

        return new String(c).intern();
        }
    }

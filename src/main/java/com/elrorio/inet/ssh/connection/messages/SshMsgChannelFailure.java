package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelFailure extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 100;

    private final long recipientChannel;

    public static SshMsgChannelFailure readFrom(InputStream in) throws IOException {
        Checks.requireNonNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelFailure(recipientChannel);
    }

    public SshMsgChannelFailure(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    public void writoTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        writoTo(out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public void accept(ConnectionMessageDispatcher channelDispatcher) {
        Checks.requireNonNull(channelDispatcher);
        channelDispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher channelDispatcher) {
        Checks.requireNonNull(channelDispatcher);
        channelDispatcher.onSshMsgChannelFailure(this);
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(strings[0]);
        s.append(strings[1] + recipientChannel);
        return s.toString();
    }

    private static final String[] strings = {
        decodeString(toScrambledChars("")),
        decodeString(toScrambledChars("")),
    };

    static private char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();

        // strings shorter than two characters get an extra XOR on the first character
        if (c.length < 2) {
            c[0] ^= 26;
                }
        return c;
        }

    // XORs every character with a five-value repeating key
    static private String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 80 :
                    i % 5 == 1 ? 117 :
                    i % 5 == 2 ? 88 :
                    i % 5 == 3 ? 17 :
                    26
                    );
                }

        return new String(c).intern();
        }
    }

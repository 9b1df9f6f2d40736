package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelEof extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 96;

    private final long recipientChannel;

    public static SshMsgChannelEof readFrom(InputStream in) throws IOException {
        Checks.requireNonNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelEof(recipientChannel);
    }

    public SshMsgChannelEof(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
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
        channelDispatcher.onSshMsgChannelEof(this);
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(strings[1]);
        s.append(strings[0] + recipientChannel);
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
            c[0] ^= 21;
                }
        return c;
        }

    // XORs every character with a five-value repeating key
    static private String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 102 :
                    i % 5 == 1 ? 67 :
                    i % 5 == 2 ? 113 :
                    i % 5 == 3 ? 124 :
                    21
                    );
                }

        return new String(c).intern();
        }
    }

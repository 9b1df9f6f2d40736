package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelClose extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 97;

    private final long recipientChannel;

    public static SshMsgChannelClose readFrom(InputStream in) throws IOException {
        Checks.requireNonNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelClose(recipientChannel);
    }

    public SshMsgChannelClose(long recipientChannel) {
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
        channelDispatcher.onSshMsgChannelClose(this);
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
            c[0] ^= 110;
                }
        return c;
        }

    // XORs every character with a five-value repeating key
    static private String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 67 :
                    i % 5 == 1 ? 49 :
                    i % 5 == 2 ? 62 :
                    i % 5 == 3 ? 42 :
                    110
                    );
                }

        return new String(c).intern();
        }
    }

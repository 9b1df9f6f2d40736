package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccess extends Message implements
        ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 99;

    private static final String[] strings;
    static {
        strings = new String[2];

        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
    }

    public static SshMsgChannelSuccess readFrom(InputStream in)
            throws IOException {
        Assert.notNull(in);

        long recipientChannel = SshUint32.readLongFrom(in);

        return new SshMsgChannelSuccess(recipientChannel);
    }

    private final long recipientChannel;

    public SshMsgChannelSuccess(long recipientChannel) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
    }

    public void writoTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshUint32.writeLongTo(recipientChannel, out);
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

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[0]);
        buffer.append(strings[1] + recipientChannel);

        return buffer.toString();
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 120);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 41);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 114);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 73);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 17);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 120);
                    break;
            }
        }
        return new String(chars).intern();
    }

}

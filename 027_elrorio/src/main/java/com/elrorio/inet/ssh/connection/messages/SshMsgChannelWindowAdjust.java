package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelWindowAdjust extends Message implements
        ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 93;

    private static final String[] strings;
    static {
        strings = new String[3];

        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
    }

    public static SshMsgChannelWindowAdjust readFrom(InputStream in)
            throws IOException {
        Assert.notNull(in);

        long recipientChannel = SshUint32.readLongFrom(in);
        long bytesToAdd = SshUint32.readLongFrom(in);

        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    private final long recipientChannel;
    private final long bytesToAdd;

    public SshMsgChannelWindowAdjust(long recipientChannel, long bytesToAdd) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(bytesToAdd, out);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getBytesToAdd() {
        return bytesToAdd;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgChannelWindowAdjust(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[0]);
        buffer.append(strings[2] + recipientChannel);
        buffer.append(strings[1] + bytesToAdd);

        return buffer.toString();
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 87);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 82);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 38);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 19);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 110);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 87);
                    break;
            }
        }
        return new String(chars).intern();
    }

}

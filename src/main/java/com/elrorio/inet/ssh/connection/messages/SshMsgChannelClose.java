package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*****************************************************************
 * Message closing a channel.                                    *
 *****************************************************************/
public class SshMsgChannelClose extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 97;

    private final long recipientChannel;

    /**
     * Read message from <code>InputStream</code>.
     * @param is source for reading.
     * @return SshMsgChannelClose
     * @throws IOException if I/O error occurs
     */
    public static SshMsgChannelClose readFrom(InputStream is) throws IOException {
        Assert.notNull(is);

        long recipientChannel = SshUint32.readLongFrom(is);
        return new SshMsgChannelClose(recipientChannel);
    }

    public SshMsgChannelClose(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        super.writeTo(os);
        SshUint32.writeLongTo(recipientChannel, os);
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
        dispatcher.onSshMsgChannelClose(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[1] + recipientChannel);
        return sb.toString();
    }

    //region strings
    private static final String[]strings = new String[] {
        decode(toChars("")),
       decode(toChars(""))
    };
    //endregion

    // First step of decoding an encoded string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

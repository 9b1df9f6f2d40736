package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/************************************************
 * Data sent on a channel.                      *
 ************************************************/
public class SshMsgChannelData extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 94;

    private final long recipientChannel;
    private final byte[] data;

    /**
     * Read message from <code>InputStream</code>.
     * @param is source for reading.
     * @return SshMsgChannelData
     * @throws IOException if I/O error occurs.
     */
    public static SshMsgChannelData readFrom(InputStream is) throws IOException {
        Assert.notNull(is);

        long recipientChannel = SshUint32.readLongFrom(is);

        byte[] data = SshString.readValue(is);
        return new SshMsgChannelData(recipientChannel, data);
    }

    public SshMsgChannelData(long recipientChannel, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        super.writeTo(os);
        SshUint32.writeLongTo(recipientChannel, os);
        SshString.writeValue(data, os);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public byte[] getData() {
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannel(recipientChannel, this);
    }

    public void accept(ChannelMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelData(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[0]);
        sb.append(strings[1] + recipientChannel);
        return sb.toString();
    }

    //region strings
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars(""))
    };
    //endregion

    // First step of decoding an encoded string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelClose extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 97;

    private final long recipientChannel;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static SshMsgChannelClose readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long channelNo = SshUint32.readLongFrom(in);
        return new SshMsgChannelClose(channelNo);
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
        StringBuffer s = new StringBuffer();
        s.append(strings[0]);
        s.append(strings[1] + recipientChannel);

        return s.toString();
    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 70;
        }
        return result;
    }

    private static String decodeString(char[] cipherText) {
        for(int j=0; j < cipherText.length; j++) {
            switch(j % 5) {
                case 0: cipherText[j] = (char)(cipherText[j] ^ 100); break;
                case 1: cipherText[j] = (char)(cipherText[j] ^ 3); break;
                case 2: cipherText[j] = (char)(cipherText[j] ^ 27); break;
                case 3: cipherText[j] = (char)(cipherText[j] ^ 113); break;
                default: cipherText[j] = (char)(cipherText[j] ^ 70); break;
            }
        }
        return new String(cipherText).intern();
    }
}

package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelEof extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 96;

    private final long recipientChannel;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static SshMsgChannelEof readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long channelNo = SshUint32.readLongFrom(in);
        return new SshMsgChannelEof(channelNo);
    }


    public SshMsgChannelEof(long channelNo) {
        super(TYPE);

        this.recipientChannel = channelNo;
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
        dispatcher.onSshMsgChannelEof(this);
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
            result[0] ^= 29;
        }
        return result;
    }

    private static String decodeString(char[] cipherText) {
        for(int j=0; j < cipherText.length; j++) {
            switch(j % 5) {
                case 0: cipherText[j] = (char)(cipherText[j] ^ 104); break;
                case 1: cipherText[j] = (char)(cipherText[j] ^ 39); break;
                case 2: cipherText[j] = (char)(cipherText[j] ^ 126); break;
                case 3: cipherText[j] = (char)(cipherText[j] ^ 25); break;
                default: cipherText[j] = (char)(cipherText[j] ^ 29); break;
            }
        }
        return new String(cipherText).intern();
    }
}

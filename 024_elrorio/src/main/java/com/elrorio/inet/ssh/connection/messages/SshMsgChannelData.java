package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelData extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 94;

    private final long recipientChannel;
    private final byte[] data;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static SshMsgChannelData readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long channelNo = SshUint32.readLongFrom(in);
        byte[] data = SshString.readValue(in);

        return new SshMsgChannelData(channelNo, data);
    }


    public SshMsgChannelData(long recipientChannel, byte[] data) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeValue(data, out);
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
        StringBuffer s = new StringBuffer();
        s.append(strings[1]);
        s.append(strings[0] + recipientChannel);

        return s.toString();
    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 104;
        }
        return result;
    }

    private static String decodeString(char[] cipherText) {
        for(int j=0; j < cipherText.length; j++) {
            switch(j % 5) {
                case 0: cipherText[j] = (char)(cipherText[j] ^ 60); break;
                case 1: cipherText[j] = (char)(cipherText[j] ^ 103); break;
                case 2: cipherText[j] = (char)(cipherText[j] ^ 101); break;
                case 3: cipherText[j] = (char)(cipherText[j] ^ 1); break;
                default: cipherText[j] = (char)(cipherText[j] ^ 104); break;
            }
        }
        return new String(cipherText).intern();
    }
}

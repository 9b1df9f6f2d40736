package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelSuccess extends Message implements ConnectionDispatchable, ChannelDispatchable {
    
    public static final int TYPE = 99;

    public static SshMsgChannelSuccess readFrom(InputStream input) throws IOException {
		Assert.notNull(input);
        long recipientChannel = SshUint32.readLongFrom(input);
        return new SshMsgChannelSuccess(recipientChannel);
    }

    private final long recipientChannel;

    public SshMsgChannelSuccess(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        SshUint32.writeLongTo(recipientChannel, output);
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

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[1]);
        sb.append(encodedStrings[0] + recipientChannel);
        return sb.toString();
    }


    private static final String[] encodedStrings = new String[]{
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String x) {
        char[] dc = x.toCharArray();
        if (dc.length < 2) {
            dc[0] = (char) (dc[0] ^ 0x1c);
        }
        return dc;
    }

    private static String decodeString(char[] x) {
        for (int i = 0, j = x.length; i < j; i+=1) {
            switch (i % 5) {
                case 0: x[i] = (char) (x[i] ^  (1 + 20));
                    break;
                case 1: x[i] = (char) (x[i] ^  (5 + -1));
                    break;
                case 2: x[i] = (char) (x[i] ^  (7 + -3));
                    break;
                case 3: x[i] = (char) (x[i] ^  (9 + 9));
                    break;
                default: x[i] = (char) (x[i] ^  (6 + 22));
            }
        }
        return new String(x).intern();
    }
}

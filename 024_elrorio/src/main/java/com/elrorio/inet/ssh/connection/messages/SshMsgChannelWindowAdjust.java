package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelWindowAdjust extends Message implements ConnectionDispatchable, ChannelDispatchable {
    
    public static final int TYPE = 93;

    public static SshMsgChannelWindowAdjust readFrom(InputStream input) throws IOException {
		Assert.notNull(input);
        long recipientChannel = SshUint32.readLongFrom(input);
        long bytesToAdd = SshUint32.readLongFrom(input);
        return new SshMsgChannelWindowAdjust(recipientChannel, bytesToAdd);
    }

    private final long recipientChannel;
    private final long bytesToAdd;

    public SshMsgChannelWindowAdjust(long recipientChannel, long bytesToAdd) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        SshUint32.writeLongTo(recipientChannel, output);
        SshUint32.writeLongTo(bytesToAdd, output);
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

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[2]);
        sb.append(encodedStrings[1] + recipientChannel);
        sb.append(encodedStrings[0] + bytesToAdd);
        return sb.toString();
    }


    private static final String[] encodedStrings = new String[]{
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars("")),
        /* 2 */ decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String x) {
        char[] dc = x.toCharArray();
        if (dc.length < 2) {
            dc[0] = (char) (dc[0] ^ 0x39);
        }
        return dc;
    }

    private static String decodeString(char[] x) {
        for (int i = 0, j = x.length; i < j; i+=1) {
            switch (i % 5) {
                case 0: x[i] = (char) (x[i] ^  (1 + 99));
                    break;
                case 1: x[i] = (char) (x[i] ^  (5 + 58));
                    break;
                case 2: x[i] = (char) (x[i] ^  (7 + 63));
                    break;
                case 3: x[i] = (char) (x[i] ^  (9 + 57));
                    break;
                default: x[i] = (char) (x[i] ^  (6 + 51));
            }
        }
        return new String(x).intern();
    }
}

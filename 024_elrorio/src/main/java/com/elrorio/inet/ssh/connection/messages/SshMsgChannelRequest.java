package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequest extends Message implements ConnectionDispatchable, ChannelDispatchable {
    
    public static final int TYPE = 98;

    public static SshMsgChannelRequest readFrom(InputStream input) throws IOException {
		Assert.notNull(input);
        long recipientChannel = SshUint32.readLongFrom(input);
        String requestType = new String(SshString.readValue(input), encodedStrings[0]);
        boolean wantReply = SshBoolean.readBooleanFrom(input);
        byte[] data = new byte[input.available()];
        ReadUtil.read(data, input);
        return new SshMsgChannelRequest(recipientChannel, requestType, wantReply, data);
    }

    private final long recipientChannel;
    private final String requestType;
    private final boolean wantReply;
    private final byte[] data;

    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean wantReply, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.wantReply = wantReply;
        this.data = data;
    }

    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean wantReply) {
        this(recipientChannel, requestType, wantReply, new byte[0]);
    }

    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        SshUint32.writeLongTo(recipientChannel, output);
        SshString.writeValue(requestType.getBytes(encodedStrings[0]), output);
        SshBoolean.writeBooleanTo(wantReply, output);
        output.write(data);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public String getRequestType() {
        return requestType;
    }

    public boolean wantReply() {
        return wantReply;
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
        dispatcher.onSshMsgChannelRequest(this);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[4]);
        sb.append(encodedStrings[1] + recipientChannel);
        sb.append(encodedStrings[2] + requestType);
        sb.append(encodedStrings[3] + wantReply);
        return sb.toString();
    }


    private static final String[] encodedStrings = new String[]{
        /* 0 */ decodeString(decodeChars("")),
        /* 1 */ decodeString(decodeChars("")),
        /* 2 */ decodeString(decodeChars("")),
        /* 3 */ decodeString(decodeChars("")),
        /* 4 */ decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String x) {
        char[] dc = x.toCharArray();
        if (dc.length < 2) {
            dc[0] = (char) (dc[0] ^ 0x48);
        }
        return dc;
    }

    private static String decodeString(char[] x) {
        for (int i = 0, j = x.length; i < j; i+=1) {
            switch (i % 5) {
                case 0: x[i] = (char) (x[i] ^  (1 + 74));
                    break;
                case 1: x[i] = (char) (x[i] ^  (5 + 113));
                    break;
                case 2: x[i] = (char) (x[i] ^  (7 + 101));
                    break;
                case 3: x[i] = (char) (x[i] ^  (9 + 39));
                    break;
                default: x[i] = (char) (x[i] ^  (6 + 66));
            }
        }
        return new String(x).intern();
    }
}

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

public class SshMsgChannelRequest extends Message implements
        ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 98;

    private static final String[] strings;
    static {
        strings = new String[5];

        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
    }

    public static SshMsgChannelRequest readFrom(InputStream in)
            throws IOException {
        Assert.notNull(in);

        long recipientChannel = SshUint32.readLongFrom(in);
        String requestType = new String(SshString.readValue(in), strings[0]);
        boolean wantReply = SshBoolean.readBooleanFrom(in);
        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgChannelRequest(recipientChannel, requestType,
                wantReply, data);
    }

    private final long recipientChannel;
    private final String requestType;
    private final boolean wantReply;
    private final byte[] data;

    public SshMsgChannelRequest(long recipientChannel, String requestType,
            boolean wantReply, byte[] data) {
        super(TYPE);

        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.wantReply = wantReply;
        this.data = data;
    }

    public SshMsgChannelRequest(long recipientChannel, String requestType,
            boolean wantReply) {
        this(recipientChannel, requestType, wantReply, new byte[0]);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeValue(requestType.getBytes(strings[0]), out);
        SshBoolean.writeBooleanTo(wantReply, out);
        out.write(data);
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

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[2]);
        buffer.append(strings[1] + recipientChannel);
        buffer.append(strings[4] + requestType);
        buffer.append(strings[3] + wantReply);

        return buffer.toString();
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 23);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 99);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 24);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 121);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 52);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 23);
                    break;
            }
        }
        return new String(chars).intern();
    }

}

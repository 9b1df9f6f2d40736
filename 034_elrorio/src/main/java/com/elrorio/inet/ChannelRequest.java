package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelRequest extends Message implements Visitable, WritableMessage {

    public static final int CHANNEL_REQUEST_TYPE = 0x62;

    private final long recipientChannel;
    private final String requestType;
    private final boolean replyWanted;
    private final byte[] data;

    private static final String[] strings = {
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
    };

    /**
     * Read a CHANNEL_REQUEST packet from the given InputStream.
     */
    public static ChannelRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long recipientChannel = UnsignedInt.readUnsignedIntChecked(in);
        String requestType = new String(BytesIo.readBytes(in), strings[0]);
        boolean wantReply = SshBoolean.readBoolean(in);
        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new ChannelRequest(recipientChannel, requestType, wantReply, data);
    }

    public ChannelRequest(long recipientChannel, String requestType, boolean replyWanted, byte[] data) {
        super(CHANNEL_REQUEST_TYPE);

        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.replyWanted = replyWanted;
        this.data = data;
    }

    public ChannelRequest(long recipientChannel, String requestType, boolean replyWanted) {
        this(recipientChannel, requestType, replyWanted, new byte[0]);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        UnsignedInt.writeUnsignedIntChecked(recipientChannel, out);
        BytesIo.writeBytes(requestType.getBytes(strings[0]), out);
        SshBoolean.writeBoolean(replyWanted, out);
        out.write(data);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public String getRequestType() {
        return requestType;
    }

    public boolean wantReply() {
        return replyWanted;
    }

    public byte[] getData() {
        return data;
    }

    // --------------------- Visitable stuff ----------------------

    public void accept(MessageVisitor3 visitor) {
        Assert.notNull(visitor);
        visitor.visit(recipientChannel, this);
    }

    public void accept(MessageVisitor2 visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[4]);
        sb.append(strings[3] + recipientChannel);
        sb.append(strings[2] + requestType);
        sb.append(strings[1] + replyWanted);
        return sb.toString();
    }

    // XOR-decodes the obfuscated string constants
    private static char[] toKeyedChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            int mod = i % 5;
            int key = (mod == 0) ? 0x1d :
                    (mod == 1) ? 0x28 :
                            (mod == 2) ? 0x10 :
                                    (mod == 3) ? 0x01 :
                                            0x49;
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}

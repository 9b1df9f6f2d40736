package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WindowAdjustMessage extends Message implements ChannelDataVisitable, Visitable2 {

    public static final int messageType = 93;

    private final long recipientChannel;
    private final long bytesToAdd;

    public static WindowAdjustMessage readFrom(InputStream i) throws IOException {
        Assert.notNull(i);
        long recipientChannel = UInt32.readUInt32(i);
        long bytesToAdd = UInt32.readUInt32(i);
        return new WindowAdjustMessage(recipientChannel, bytesToAdd);
    }

    public WindowAdjustMessage(long recipientChannel, long bytesToAdd) {
        super(messageType);
        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    @Override
    public void writeTo(OutputStream o) throws IOException {
        super.writeTo(o);
        UInt32.writeUInt32(recipientChannel, o);
        UInt32.writeUInt32(bytesToAdd, o);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getBytesToAdd() {
        return bytesToAdd;
    }

    public void accept(ChannelVisitor2 visitor) {
        Assert.notNull(visitor);
        visitor.visit(recipientChannel, this);
    }

    public void accept(MessageVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(WindowAdjustMessage.strings[2]);
        buff.append(WindowAdjustMessage.strings[1] + recipientChannel);
        buff.append(WindowAdjustMessage.strings[0] + bytesToAdd);
        return buff.toString();
    }

    private static final String[] strings= {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x72);
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] buf = chars;
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            buf[i] ^= (i) % 5 == 0 ? 0x6b :
                    (i) % 5 == 1 ? 0x4a :
                    (i) % 5 == 2 ? 0x25 :
                    (i) % 5 == 3 ? 0x12 :
                    0x72;
        }
        return new String(buf).intern();
    }
}

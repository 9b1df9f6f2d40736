package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecipientChannelMessage extends ProtocolMessage implements Packet, ChannelAcceptor {
    public static final int TYPE = 96;

    private final long recipientChannel;

    public static RecipientChannelMessage readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        long l = UInt32.readValue(inputStream);
        return new RecipientChannelMessage(l);
    }

    public RecipientChannelMessage(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        UInt32.writeChecked(recipientChannel, outputStream);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public void accept(ChannelIdVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(recipientChannel, this);
    }

    public void accept(ChannelMessageVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[0]);
        buffer.append(strings[1] + recipientChannel);
        return buffer.toString();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x47;
                    break;
                case 1:
                    chars[i] ^= 0x31;
                    break;
                case 2:
                    chars[i] ^= 0x1a;
                    break;
                case 3:
                    chars[i] ^= 0x15;
                    break;
                case 4:
                    chars[i] ^= 0x73;
            }
        }
        return new String(chars).intern();
    }
}

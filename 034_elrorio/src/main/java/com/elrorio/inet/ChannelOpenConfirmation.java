package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelOpenConfirmation extends Message implements Visitable {
    public static final int MESSAGE_CODE = 91;
    private final long   recipientChannel;
    private final long   senderChannel;
    private final long   initialWindowSize;
    private final long   maxPacketSize;
    private final byte[] data;

    public static ChannelOpenConfirmation readFrom(InputStream stream) throws IOException {
        Assert.notNull(stream);
        long recipientChannel = UnsignedInt.readUnsignedIntChecked(stream);
        long senderChannel = UnsignedInt.readUnsignedIntChecked(stream);
        long initialWindowSize = UnsignedInt.readUnsignedIntChecked(stream);
        long maxPacketSize = UnsignedInt.readUnsignedIntChecked(stream);
        byte[] data = new byte[stream.available()];
        ReadUtil.read(data, stream);
        return new ChannelOpenConfirmation(recipientChannel, senderChannel, initialWindowSize, maxPacketSize, data);
    }

    public ChannelOpenConfirmation(long recipientChannel, long senderChannel, long initialWindowSize, long maxPacketSize, byte[] data) {
        super(91);
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maxPacketSize = maxPacketSize;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        super.writeTo(stream);
        UnsignedInt.writeUnsignedIntChecked(this.recipientChannel, stream);
        UnsignedInt.writeUnsignedIntChecked(this.senderChannel, stream);
        UnsignedInt.writeUnsignedIntChecked(this.initialWindowSize, stream);
        UnsignedInt.writeUnsignedIntChecked(this.maxPacketSize, stream);
    }

    public long getRecipientChannel() {
        return this.recipientChannel;
    }

    public long getSenderChannel() {
        return this.senderChannel;
    }

    public long getInitialWindowSize() {
        return this.initialWindowSize;
    }

    public long getMaxPacketSize() {
        return this.maxPacketSize;
    }

    public byte[] getData() {
        return this.data;
    }

    public void accept(MessageVisitor3 visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString() {
        boolean flag = ChannelOpenRequest2.debugFlag;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[2]);
        buffer.append(strings[1] + this.recipientChannel);
        buffer.append(strings[4] + this.senderChannel);
        buffer.append(strings[0] + this.initialWindowSize);
        buffer.append(strings[3] + this.maxPacketSize);
        String result = buffer.toString();
        if(AbstractEvent.pendingIfSwap) {
            ChannelOpenRequest2.debugFlag = !flag;
        }

        return result;
    }

    // XOR-decodes the characters with a five-value key.
    private static String unscramble(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
            switch(i % 5) {
            case 0:
                key = 16;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 88;
                break;
            default:
                key = 25;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 25);
        }

        return chars;
    }

    private static final String[] strings = {unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble(""))};
}

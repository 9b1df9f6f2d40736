package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WindowAdjustMessage extends Message implements Visitable, WritableMessage {

    public static final int MESSAGE_CODE = 93;

    private final long recipientChannel;

    private final long bytesToAdd;

    public static WindowAdjustMessage readFrom(InputStream inputstream) throws IOException {
        Assert.notNull(inputstream);

        long recipientChannel = com.elrorio.inet.UnsignedInt.readUnsignedIntChecked(inputstream);
        long bytesToAdd = com.elrorio.inet.UnsignedInt.readUnsignedIntChecked(inputstream);

        return new WindowAdjustMessage(recipientChannel, bytesToAdd);
    }

    public WindowAdjustMessage(long recipientChannel, long bytesToAdd) {
        super(MESSAGE_CODE);
        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);

        com.elrorio.inet.UnsignedInt.writeUnsignedIntChecked(recipientChannel, outputstream);
        com.elrorio.inet.UnsignedInt.writeUnsignedIntChecked(bytesToAdd, outputstream);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getBytesToAdd() {
        return bytesToAdd;
    }

    public void accept(final MessageVisitor3 visitor) {
        Assert.notNull(visitor);

        visitor.visit(recipientChannel, this);
    }

    public void accept(MessageVisitor2 visitor) {
        Assert.notNull(visitor);

        visitor.visit(this);
    }

    public String toString() {
        final StringBuffer buf = new StringBuffer();

        buf.append(decodedStrings[0]);
        buf.append(decodedStrings[2] + recipientChannel);
        buf.append(decodedStrings[1] + bytesToAdd);

        return buf.toString();
    }

    private static final String[] decodedStrings = {
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars(""))
    };


    private static char[] scrambleChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'A';
        }

        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: xor = 125;             break;
                case 1: xor = 49;              break;
                case 2: xor = 34;              break;
                case 3: xor = 43;              break;
                default: xor = 65;             break;
            }

            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }

}

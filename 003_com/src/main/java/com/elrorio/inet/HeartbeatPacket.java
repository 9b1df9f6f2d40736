package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HeartbeatPacket extends ProtocolMessage implements Packet {
    public static final int TYPE_ID = 82;
    private static final String label = decode(toChars(""));

    public static HeartbeatPacket readFrom(InputStream input) {
        Assert.notNull(input);
        return new HeartbeatPacket();
    }

    public HeartbeatPacket() {
        super(82);
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
    }

    public void accept(ChannelIdVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return label;
    }

    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ ',');
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '\u001a';
                case 1 -> 'l';
                case 2 -> '!';
                case 3 -> '\u001e';
                default -> ',';
            };
        }
        return new String(chars).intern();
    }
}

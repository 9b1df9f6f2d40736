package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PingPacketCodec implements MessageCodec {
    private static final String label = decode(toKeyChars(""));

    public int getType() {
        return 82;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SimpleCommand.class};
    }

    public void write(BaseRequest request, OutputStream output) throws IOException {
        Assert.areEqual(request.getClass(), SimpleCommand.class, label);
    }

    public BaseRequest read(Connection2 connection, InputStream input) throws IOException {
        return new SimpleCommand(connection);
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ '\u000f');
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'L';
                case 1 -> '_';
                case 2 -> '=';
                case 3 -> '\u0003';
                default -> '\u000f';
            };
        }
        return new String(chars).intern();
    }
}

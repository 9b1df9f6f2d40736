package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MarkerMessageCodec implements MessageCodec {

    private static final String strings = decode(toChars(""));

    public int getType() {
        return 21;
    }

    public Class[] getMessageClasses() {
        return new Class[]{QuitCommand2.class};
    }

    public void writeMessage(BaseRequest command, OutputStream os) throws IOException {
        Assert.areEqual(command.getClass(), QuitCommand2.class, strings);
    }

    public BaseRequest readMessage(Connection2 connection, InputStream inputStream) throws IOException {
        return new QuitCommand2(connection);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 117);
        return chars;
    }

    // XOR-decodes a string constant
    private static String decode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? '4' : idx % 5 == 1 ? 'K' : idx % 5 == 2 ? 22 : idx % 5 == 3 ? '@' : 'u'));
        }
        return new String(chars).intern();
    }
}

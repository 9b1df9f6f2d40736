package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RequestFailureMessage extends Message2 implements MessageVisitor
{
    public static final int MESSAGE_ID = 82;

    private static final String typeName;

    public static RequestFailureMessage readFrom(InputStream input) {
        Assert.notNull(input);

        return new RequestFailureMessage();
    }

    public RequestFailureMessage() {
        super(MESSAGE_ID);
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
    }

    public void accept(ChannelVisitor visitor) {
        Assert.notNull(visitor);

        visitor.visit(this);
    }

    @Override
    public String toString() {
        return typeName;
    }

    static {
        typeName = decodeString(prepareChars(""));
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5b;
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
                case 0: key = 0x45; break; //0x45
                case 1: key = 0x39; break; //0x39
                case 2: key = 0x01; break; //0x01
                case 3: key = 0x71; break; //0x71
                default: key = 0x5b; break; //0x5b
            }

            chars[i] = (char)(c ^ key);
        }

        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Token82Codec implements CodecTable {

    private static final String strings = fromXorChars(toXorChars(""));

    public int getTypeId() {
        return 82;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SimpleCommand3.class};
    }

    public void write(CodedMessage message, OutputStream output) throws IOException {
        Assert.areEqual(message.getClass(), SimpleCommand3.class, strings);
    }

    public CodedMessage read(Session connection, InputStream in) throws IOException {
        return new SimpleCommand3(connection);
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 2);
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String fromXorChars(char[] array) {
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 2;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}

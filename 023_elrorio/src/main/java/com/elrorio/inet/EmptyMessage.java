package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.connection.DataReader2;
import com.elrorio.util.Assert;

import java.io.InputStream;

/**
 * Message consisting of a type code only.
 */
public class EmptyMessage extends Message {

    public static final int messageType = 21;
    private static final String description = xorDecode(toXorChars(""));

    public static EmptyMessage readFrom(InputStream in) {
        Assert.notNull(in);
        return new EmptyMessage();
    }

    public static Message readFrom(DataReader2 reader) {
        Assert.notNull(reader);
        return new EmptyMessage();
    }

    public EmptyMessage() {
        super(messageType);
    }

    public String toString() {
        return description;
    }

    

    /**
     * private methods used to decode obfuscated string literals in code
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 85;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? '=' : (i % 5 == 1) ? 'b' : (i % 5 == 2) ? '$' : (i % 5 == 3) ? '\t' : 'U';
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class FlaggedCodec implements Codec2 {

    private final static String[] strings;

    static {
        strings = new String[] {
            unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer(""))
        };
    }

    public String getTypeName() {
        return strings[2];
    }

    public Class getMessageClass() {
        return StatusEvent2.class;
    }

    public String getKeyword() {
        return strings[3];
    }

    public boolean isOptional() {
        return true;
    }

    public void writeBody(Command command, OutputStream outputStream) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), strings[0]);
        Lexeme.writeValue(getTypeName(), strings[1], false, false, outputStream);
    }

    public Command readBody(Session connection, InputStream inputStream) throws IOException {
        String typeName = Lexeme.readValue(inputStream, false, strings[1]);
        if (!typeName.equalsIgnoreCase(getTypeName())) {
            return null;
        }
        return new StatusEvent2(connection);
    }

    // Applies the single-character XOR step before unscrambling.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // XOR-decodes a scrambled string constant with a five-value key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.inet.ftp.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PairMessageCodec implements MessageCodec {
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return TwoArgCommand.class;
    }

    public String getPrefix() {
        return strings[1];
    }

    public boolean isMultiline() {
        return false;
    }

    public void write(Message2 message, OutputStream outputStream) throws IOException {
        TwoArgCommand twoArgCommand = (TwoArgCommand) message;
        Lexeme.writeValue(getName(), strings[0], false, true, outputStream);
        Lexeme.writeValue(twoArgCommand.getFirst(), strings[0], false, true, outputStream);
        Lexeme.writeValue(twoArgCommand.getSecond(), strings[0], false, true, outputStream);
    }

    public Message2 read(SessionContext sessionContext, InputStream inputStream) throws IOException {
        if (!Lexeme.readValue(inputStream, false, strings[0]).equalsIgnoreCase(getName())) {
            return null;
        }

        String first = Lexeme.readValue(inputStream, strings[0]);
        String second = Lexeme.readValue(inputStream, strings[0]);
        return new TwoArgCommand(sessionContext, first != null ? first : "", second != null ? second : "");
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 's';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}

package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.inet.ftp.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NamedLongsMessageCodec implements MessageCodec {
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public String getName() {
        return strings[2];
    }

    public Class getCommandClass() {
        return RangeCommand.class;
    }

    public String getPrefix() {
        return strings[1];
    }

    public boolean isMultiline() {
        return true;
    }

    public void write(Message2 message, OutputStream outputStream) throws IOException {
        RangeCommand rangeCommand = (RangeCommand) message;
        Lexeme.writeValue(getName(), strings[0], false, false, outputStream);
        Lexeme.writeValue(rangeCommand.getFileName(), strings[0], true, true, outputStream);
        Lexeme.writeValue(rangeCommand.getStartOffset().toString(), strings[0], false, true, outputStream);
        Lexeme.writeValue(rangeCommand.getEndOffset().toString(), strings[0], false, true, outputStream);
    }

    public Message2 read(SessionContext sessionContext, InputStream inputStream) throws IOException {
        if (!Lexeme.readValue(inputStream, false, strings[0]).equalsIgnoreCase(getName())) {
            return null;
        }
        String fileName = Lexeme.readValue(inputStream, strings[0]);
        String offsetStart = Lexeme.readValue(inputStream, false, strings[0]);
        String offsetEnd = Lexeme.readValue(inputStream, false, strings[0]);
        if (offsetStart != null && offsetEnd != null) {
            return new RangeCommand(sessionContext, fileName, new Long(offsetStart), new Long(offsetEnd));
        } else if(offsetStart != null) {
            return new RangeCommand(sessionContext, fileName, null, new Long(offsetStart));
        } else {
            return new RangeCommand(sessionContext, fileName, null, null);
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 'E';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
